package com.quaritra.bingke_alfajar.data.model

import com.google.gson.annotations.SerializedName

/** Answer of both order calls: the new order and the page where it is paid. */
data class CheckoutResponse(
    val success: Boolean,
    val message: String? = null,
    @SerializedName("order_id") val orderId: Int? = null,
    @SerializedName("snap_redirect_url") val snapRedirectUrl: String? = null
)
