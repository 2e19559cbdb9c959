/*
 * A cart line whose subtotal is price times quantity: 25000 × 3 = 75000.
 */
package com.quaritra.bingke_alfajar.data.model

/** One cart line: a product and how many of it. */
data class CartItem(
    val menuItem: Product,
    val quantity: Int
) {
    val subtotal: Long get() = menuItem.price * quantity
}
