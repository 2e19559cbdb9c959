/*
 * Wraps a single product together with a success flag.
 */
package com.quaritra.bingke_alfajar.data.model

data class ProductDetailResponse(
    val success: Boolean,
    val data: Product
)
