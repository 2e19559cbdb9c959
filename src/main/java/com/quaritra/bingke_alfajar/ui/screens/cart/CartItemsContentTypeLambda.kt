/*
 * Maps a list index to its item's content type by calling contentType on items[index]; an
 * out-of-range index throws.
 */
package com.quaritra.bingke_alfajar.ui.screens.cart

class CartItemsContentTypeLambda(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {

    override operator fun invoke(index: Int): Any = contentType(items[index])
}
