/*
 * A snapshot of checkout progress. Each CheckoutViewModel step builds a fresh one that sets just
 * one of loading, success or error.
 */
package com.quaritra.bingke_alfajar.ui.screens.checkout

import com.quaritra.bingke_alfajar.data.model.CheckoutResponse

data class CheckoutUiState(
    val isLoading       : Boolean         = false,
    val isSuccess       : Boolean         = false,
    val checkoutResponse: CheckoutResponse? = null,
    val errorMessage    : String?         = null
)
