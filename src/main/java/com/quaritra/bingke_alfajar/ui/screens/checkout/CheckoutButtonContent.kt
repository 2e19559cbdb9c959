/*
 * Draws the inside of the checkout pay button: a small white spinner while the state says an order
 * is being placed, otherwise the pay label followed by the formatted total. Reading uiState.value
 * here means only this content recomposes when isLoading flips.
 */
package com.quaritra.bingke_alfajar.ui.screens.checkout

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.quaritra.bingke_alfajar.ui.components.formatRupiah
import com.quaritra.bingke_alfajar.ui.theme.AppStrings
import com.quaritra.bingke_alfajar.ui.theme.White

/** The pay label with the total, or a spinner while the order is being placed. */
@Composable
fun CheckoutButtonContent(totalAmount: Long, uiState: State<CheckoutUiState>) {
    // While loading, the spinner replaces the label entirely, so the total is hidden until the
    // order call ends.
    if (uiState.value.isLoading) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = White, strokeWidth = 2.dp)
    } else {
        Text("${AppStrings.CHECKOUT_BUTTON} ${formatRupiah(totalAmount)}", fontWeight = FontWeight.Bold)
    }
}
