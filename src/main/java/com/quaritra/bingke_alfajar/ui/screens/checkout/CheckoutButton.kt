/*
 * Draws a full-width checkout button that sends the cart, customer and shipping details to the
 * view model, and hands the total and UI state to CheckoutButtonContent for its label.
 */
package com.quaritra.bingke_alfajar.ui.screens.checkout

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quaritra.bingke_alfajar.data.model.CartItem
import com.quaritra.bingke_alfajar.ui.theme.Amber300
import com.quaritra.bingke_alfajar.ui.theme.Amber600

/**
 * Address and phone arrive as MutableState, so the click reads their current values at tap time
 * rather than values captured at composition.
 */
@Composable
fun CheckoutButton(
    checkoutViewModel: CheckoutViewModel,
    cartItems: List<CartItem>,
    userName: String,
    userEmail: String,
    uiState: State<CheckoutUiState>,
    shippingAddress: MutableState<String>,
    phone: MutableState<String>,
    totalAmount: Long
) {
    // While isLoading is true the button is disabled and ignores taps, so a pending checkout
    // cannot be submitted twice.
    Button(
        onClick = {
            checkoutViewModel.checkout(
                items = cartItems,
                shippingAddress = shippingAddress.value,
                customerName = userName,
                customerEmail = userEmail,
                customerPhone = phone.value
            )
        },
        enabled = !uiState.value.isLoading,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Amber600,
            disabledContainerColor = Amber300
        ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
    ) {
        // totalAmount is only displayed here; checkout receives the items, not this figure.
        CheckoutButtonContent(totalAmount, uiState)
    }
}
