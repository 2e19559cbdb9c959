/*
 * Loads one product by id and tracks how many units the user picks, exposed as a DetailUiState
 * flow. Quantity changes copy the current state, so the loaded product is kept. loadProduct
 * instead rebuilds the state, which resets quantity to one.
 */
package com.quaritra.bingke_alfajar.ui.screens.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaritra.bingke_alfajar.data.repository.ProductRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailViewModel(
    private val productRepository: ProductRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(DetailUiState())
    val uiState: StateFlow<DetailUiState> = _uiState.asStateFlow()

    fun loadProduct(id: Int) {
        viewModelScope.launch {
            _uiState.value = DetailUiState(isLoading = true)
            productRepository.getProductById(id)
                .onSuccess { product ->
                    _uiState.value = DetailUiState(isLoading = false, product = product)
                }
                .onFailure { e ->
                    _uiState.value = DetailUiState(isLoading = false, errorMessage = e.message)
                }
        }
    }

    fun incrementQuantity() {
        val current = _uiState.value
        // With no product loaded the cap is 1, so incrementing does nothing. With stock 3,
        // quantity goes 1, 2, 3 and then stays at 3.
        val maxStock = current.product?.stock ?: 1
        if (current.quantity < maxStock) {
            _uiState.value = current.copy(quantity = current.quantity + 1)
        }
    }

    fun decrementQuantity() {
        val current = _uiState.value
        // Quantity never drops below one.
        if (current.quantity > 1) {
            _uiState.value = current.copy(quantity = current.quantity - 1)
        }
    }
}
