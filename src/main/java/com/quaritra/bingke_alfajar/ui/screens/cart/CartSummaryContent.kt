/*
 * Renders the cart's checkout footer: a row with the formatted total on the left and the item
 * count on the right, then a full-width checkout button below it. It keeps no state of its own,
 * and a click goes straight to onCheckoutClick. The total and the count come from separate
 * parameters, so the caller must keep totalAmount and cartItems in step.
 */
package com.quaritra.bingke_alfajar.ui.screens.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaritra.bingke_alfajar.data.model.CartItem
import com.quaritra.bingke_alfajar.ui.components.formatRupiah
import com.quaritra.bingke_alfajar.ui.theme.Amber600
import com.quaritra.bingke_alfajar.ui.theme.Slate500
import com.quaritra.bingke_alfajar.ui.theme.Slate900

@Composable
fun CartSummaryContent(
    onCheckoutClick: () -> Unit,
    totalAmount: Long,
    cartItems: State<List<CartItem>>
) {
    Column(Modifier.padding(16.dp)) {
        // SpaceBetween pushes the total column to the start and the count text to the end, and
        // both are centred vertically against each other.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    "Total",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Slate500
                )
                // The total is shown exactly as the caller passes it, through formatRupiah;
                // nothing here recomputes it from cartItems.
                Text(
                    formatRupiah(totalAmount),
                    style = MaterialTheme.typography.headlineSmall,
                    color = Slate900,
                    fontWeight = FontWeight.Bold
                )
            }
            // This counts units, not list entries: entries with quantities 2 and 3 show "5 item",
            // and an empty cart shows "0 item". Reading cartItems.value during composition makes
            // this text recompose whenever the list changes.
            Text(
                "${cartItems.value.sumOf { item -> item.quantity }} item",
                style = MaterialTheme.typography.bodyMedium,
                color = Slate500
            )
        }
        Spacer(Modifier.height(12.dp))
        // The zero elevation keeps the button flat, and the fixed 52dp height does not grow with
        // the label.
        Button(
            onClick = onCheckoutClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Amber600),
            elevation = ButtonDefaults.buttonElevation(0.dp)
        ) {
            Text("Bayar Sekarang", fontWeight = FontWeight.Bold, fontSize = 16.sp)
        }
    }
}
