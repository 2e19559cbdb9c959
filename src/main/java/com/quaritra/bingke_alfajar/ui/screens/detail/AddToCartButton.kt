/*
 * Renders the product detail screen's full-width cart button, which sends the product id and the
 * chosen quantity to a callback from the caller. The quantity comes from the shared DetailUiState
 * holder. Stock at or below zero both disables the button and changes its label.
 */
package com.quaritra.bingke_alfajar.ui.screens.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.quaritra.bingke_alfajar.data.model.Product
import com.quaritra.bingke_alfajar.ui.theme.Amber600
import com.quaritra.bingke_alfajar.ui.theme.Slate300
import com.quaritra.bingke_alfajar.ui.theme.White

/** Tombol "Tambah ke Keranjang" — disabled kalau stok habis */
@Composable
internal fun AddToCartButton(
    product: Product,
    onAddToCart: (productId: Int, quantity: Int) -> Unit,
    uiState: State<DetailUiState>
) {
    // Zero and negative stock both count as sold out; for example, stock 0 makes isOutOfStock
    // true.
    val isOutOfStock = product.stock <= 0
    // uiState.value is read inside the click lambda, so the quantity is taken when the button is
    // tapped rather than when it was composed. Slate300 shows only while the button is disabled.
    Button(
        onClick = {
            onAddToCart(product.id, uiState.value.quantity)
        },
        enabled = !isOutOfStock,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Amber600,
            disabledContainerColor = Slate300
        ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .height(52.dp)
    ) {
        // A null contentDescription leaves the icon decorative, and the text beside it names the
        // action.
        Icon(
            imageVector = Icons.Default.ShoppingCart,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = White
        )
        Spacer(Modifier.width(8.dp))
        // The label uses the same isOutOfStock flag as enabled, so the text always matches whether
        // the button can be clicked.
        Text(
            if (isOutOfStock) "Stok Habis" else "Tambah ke Keranjang",
            color = White,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
