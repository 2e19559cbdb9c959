/*
 * Small pieces of the product detail screen: the rating and stock badges, the minus and plus icons
 * of the quantity row, and the bottom bar. Each badge reads only the field it prints. The bottom
 * bar passes product, callback and state straight to AddToCartButton and adds no behaviour of its
 * own.
 */
package com.quaritra.bingke_alfajar.ui.screens.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.quaritra.bingke_alfajar.data.model.Product
import com.quaritra.bingke_alfajar.ui.theme.Amber700
import com.quaritra.bingke_alfajar.ui.theme.Slate900
import com.quaritra.bingke_alfajar.ui.theme.White

/** The rating badge; a product without a rating shows a dash. */
@Composable
internal fun DetailBadgeText(product: Product) {
    Text(
        "★ ${product.rating ?: "-"}",
        color = Amber700,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
    )
}

@Composable
internal fun DetailStockText(product: Product) {
    // Prints the raw stock count, 0 included. The detail tests look for this exact "Stok: n" text.
    Text(
        "Stok: ${product.stock}",
        color = Slate900,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
    )
}

@Composable
internal fun DetailDecrementIcon() {
    // The content descriptions "Kurangi" and "Tambah" are how accessibility services and UI tests
    // find these buttons, so renaming them breaks the detail tests.
    Icon(Icons.Filled.Remove, contentDescription = "Kurangi", tint = Slate900)
}

@Composable
internal fun DetailIncrementIcon() {
    Icon(Icons.Filled.Add, contentDescription = "Tambah", tint = White)
}

@Composable
internal fun DetailBottomBar(
    product: Product,
    onAddToCart: (productId: Int, quantity: Int) -> Unit,
    uiState: State<DetailUiState>
) {
    // The callback receives the product id and a quantity, not the Product itself.
    AddToCartButton(product = product, onAddToCart = onAddToCart, uiState = uiState)
}
