/*
 * Shared Compose pieces: a rupiah formatter and the loading and error states that screens draw
 * over their content area.
 */
package com.quaritra.bingke_alfajar.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quaritra.bingke_alfajar.ui.theme.Amber600
import com.quaritra.bingke_alfajar.ui.theme.Red600
import com.quaritra.bingke_alfajar.ui.theme.Slate600

/** 25000 reads "Rp 25.000". */
fun formatRupiah(amount: Long): String = "Rp " + "%,d".format(amount).replace(',', '.')

/**
 * Centers a spinner in whatever area the modifier gives, e.g. fillMaxSize for a whole screen.
 */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Amber600)
    }
}

/**
 * Stacks an icon, the message and a retry button, centered in the padded area. onRetry runs on
 * every tap, so the caller decides what reloading means.
 */
@Composable
fun ErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative only, so its contentDescription is null; the message below says what went
        // wrong.
        Icon(Icons.Filled.ErrorOutline, contentDescription = null, tint = Red600, modifier = Modifier.size(48.dp))
        Text(message, color = Slate600, textAlign = TextAlign.Center)
        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = Amber600)) {
            Text("Coba Lagi")
        }
    }
}
