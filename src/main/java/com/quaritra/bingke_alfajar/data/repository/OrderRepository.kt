/*
 * Sends the cart to the two order endpoints as product ids and quantities only, with a bearer
 * header built from the stored token. Both calls go through awaitResult, so they run on the IO
 * dispatcher and come back as a Result whose failure carries the server's message.
 */
package com.quaritra.bingke_alfajar.data.repository

import com.quaritra.bingke_alfajar.api.ApiService
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.data.model.CartItem
import com.quaritra.bingke_alfajar.data.model.CheckoutResponse
import kotlinx.coroutines.flow.first

/** Places orders with the session's token; the server prices the items itself. */
class OrderRepository(
    private val apiService: ApiService,
    private val tokenManager: TokenManager
) {

    suspend fun checkout(
        items: List<CartItem>,
        shippingAddress: String,
        customerName: String,
        customerEmail: String,
        customerPhone: String
    ): Result<CheckoutResponse> = apiService.checkout(
        bearer(),
        mapOf(
            "items" to lines(items),
            "shipping_address" to shippingAddress,
            "customer_name" to customerName,
            "customer_email" to customerEmail,
            "customer_phone" to customerPhone
        )
    ).awaitResult()

    /**
     * Sends the same item lines and address as checkout, without the customer's name, email or
     * phone.
     */
    suspend fun createSnapTransaction(items: List<CartItem>, shippingAddress: String): Result<CheckoutResponse> =
        apiService.createSnapTransaction(
            bearer(),
            mapOf("items" to lines(items), "shipping_address" to shippingAddress)
        ).awaitResult()

    /**
     * Reads the token's current value once per call; with no saved token the header value is null.
     */
    private suspend fun bearer(): String? = tokenManager.token.first()?.let { "Bearer $it" }

    /**
     * Each line becomes, e.g., product_id 7 and quantity 2; names and prices are not sent.
     */
    private fun lines(items: List<CartItem>) =
        items.map { mapOf("product_id" to it.menuItem.id, "quantity" to it.quantity) }
}
