/*
 * Wraps a list of orders together with a success flag.
 */
package com.quaritra.bingke_alfajar.data.model

data class OrderListResponse(
    val success: Boolean,
    val data: List<Order>
)
