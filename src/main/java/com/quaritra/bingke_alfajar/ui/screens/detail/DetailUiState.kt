/*
 * Product detail state; it starts in loading, with the chosen quantity defaulting to one.
 */
package com.quaritra.bingke_alfajar.ui.screens.detail

import com.quaritra.bingke_alfajar.data.model.Product

data class DetailUiState(
    val isLoading   : Boolean  = true,
    val product     : Product? = null,
    val errorMessage: String?  = null,
    val quantity    : Int      = 1
)
