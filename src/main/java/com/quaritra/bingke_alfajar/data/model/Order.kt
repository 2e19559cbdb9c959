/*
 * An order as the server returns it; the shipping address and item list may be absent.
 */
package com.quaritra.bingke_alfajar.data.model

import com.google.gson.annotations.SerializedName

data class Order(
    val id: Int,
    @SerializedName("total_amount") val totalAmount: Long,
    val status: String,
    @SerializedName("shipping_address") val shippingAddress: String? = null,
    val items: List<OrderItemDetail>? = null
)
