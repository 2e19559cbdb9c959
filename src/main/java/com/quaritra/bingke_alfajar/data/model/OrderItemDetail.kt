/*
 * Holds one line of an order parsed from JSON, with Gson mapping snake_case keys such as order_id
 * and product_name onto these properties.
 */
package com.quaritra.bingke_alfajar.data.model

import com.google.gson.annotations.SerializedName

data class OrderItemDetail(
    val id: Int,
    @SerializedName("order_id") val orderId: Int,
    @SerializedName("product_id") val productId: Int,
    val quantity: Int,
    val price: Long,
    @SerializedName("product_name") val productName: String,
    @SerializedName("image_url") val imageUrl: String? = null
)
