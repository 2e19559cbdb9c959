/*
 * A content-type function that returns null for every item, whatever it is.
 */
package com.quaritra.bingke_alfajar.ui.screens.cart

object CartItemsDefaultContentType : (Any?) -> Nothing? {

    override operator fun invoke(item: Any?): Nothing? = null
}
