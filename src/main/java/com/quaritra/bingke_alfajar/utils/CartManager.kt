/*
 * Holds the app's single cart as an immutable list inside a MutableStateFlow, exposed read-only as
 * items. Each change replaces the whole list, so collectors receive a new value. Lines are merged
 * by product id, so one product never gets two lines. Everyone shares the instance from
 * getInstance, so the cart persists across screens and test methods in the same process.
 */
package com.quaritra.bingke_alfajar.utils

import com.quaritra.bingke_alfajar.data.model.CartItem
import com.quaritra.bingke_alfajar.data.model.Product
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The one cart of the app: a line per product, kept in a StateFlow that the Compose cart observes.
 */
class CartManager private constructor() {

    private val _items = MutableStateFlow<List<CartItem>>(emptyList())
    val items: StateFlow<List<CartItem>> = _items.asStateFlow()

    /** Adds quantity to the product's line, or starts a line for it. */
    fun addOrUpdate(product: Product, quantity: Int) {
        // update retries its lambda if another thread changed the list in the meantime, so
        // concurrent adds are not lost. Example: adding product 1 twice with quantity 1 leaves one
        // line with quantity 2.
        _items.update { lines ->
            if (lines.any { it.menuItem.id == product.id }) {
                // Only the matching line is copied, with the two quantities summed. The sum is
                // stored as given.
                lines.map { if (it.menuItem.id == product.id) it.copy(quantity = it.quantity + quantity) else it }
            } else {
                lines + CartItem(product, quantity)
            }
        }
    }

    /** Units in the cart, not lines. */
    fun getItemCount(): Int = _items.value.sumOf { it.quantity }

    fun clear() {
        _items.value = emptyList()
    }

    companion object {
        /**
         * Created when the companion is initialised. The private constructor keeps this the only
         * instance.
         */
        private val instance = CartManager()

        /**
         * Lets Java callers write CartManager.getInstance().
         */
        @JvmStatic
        fun getInstance(): CartManager = instance
    }
}
