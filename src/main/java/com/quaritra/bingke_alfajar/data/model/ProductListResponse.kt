/*
 * Wraps a list of products together with a success flag.
 */
package com.quaritra.bingke_alfajar.data.model

data class ProductListResponse(
    val success: Boolean,
    val data: List<Product>
)
