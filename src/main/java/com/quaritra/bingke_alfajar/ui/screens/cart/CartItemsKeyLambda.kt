/*
 * Turns an item key function into an index-based one by calling key(items[index]).
 */
package com.quaritra.bingke_alfajar.ui.screens.cart

class CartItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {

    override operator fun invoke(index: Int): Any = key(items[index])
}
