/*
 * Checks the checkout form and sends the order through OrderRepository, exposing progress as a
 * CheckoutUiState flow. Both entry points hand a suspending request to placeOrder, which runs it
 * in viewModelScope and writes loading, then success or failure. Success and error states stay
 * until something replaces them, so the screen calls resetState after handling a result.
 */
package com.quaritra.bingke_alfajar.ui.screens.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaritra.bingke_alfajar.data.model.CartItem
import com.quaritra.bingke_alfajar.data.model.CheckoutResponse
import com.quaritra.bingke_alfajar.data.repository.OrderRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val orderRepository: OrderRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CheckoutUiState())
    val uiState: StateFlow<CheckoutUiState> = _uiState.asStateFlow()

    fun checkout(
        items          : List<CartItem>,
        shippingAddress: String,
        customerName   : String,
        customerEmail  : String,
        customerPhone  : String
    ) {
        // A validation failure sets only an error and returns before any coroutine starts. The
        // address is checked first, so if both fields are blank only the address message shows.
        if (shippingAddress.isBlank()) {
            _uiState.value = CheckoutUiState(errorMessage = "Alamat pengiriman harus diisi")
            return
        }
        if (customerPhone.isBlank()) {
            _uiState.value = CheckoutUiState(errorMessage = "Nomor telepon harus diisi")
            return
        }

        // This is reached only when the address and phone contain non-whitespace text; name and
        // email are passed on unchecked.
        placeOrder {
            orderRepository.checkout(
                items           = items,
                shippingAddress = shippingAddress,
                customerName    = customerName,
                customerEmail   = customerEmail,
                customerPhone   = customerPhone
            )
        }
    }

    /**
     * The order CheckoutScreen places: the cart and one address string (the phone travels inside
     * it). The form's fields are required by the screen's enabled flag, not here.
     */
    fun createSnapTransaction(items: List<CartItem>, shippingAddress: String) {
        placeOrder { orderRepository.createSnapTransaction(items, shippingAddress) }
    }

    /**
     * Each step replaces the whole state, so an old error or response is cleared as soon as
     * loading begins. On failure the exception message is shown, with a fixed text used when that
     * message is null.
     */
    private fun placeOrder(request: suspend () -> Result<CheckoutResponse>) {
        viewModelScope.launch {
            _uiState.value = CheckoutUiState(isLoading = true)

            request().onSuccess { response ->
                _uiState.value = CheckoutUiState(
                    isSuccess        = true,
                    checkoutResponse = response
                )
            }.onFailure { e ->
                _uiState.value = CheckoutUiState(
                    errorMessage = e.message ?: "Checkout gagal"
                )
            }
        }
    }

    /**
     * Returns to the idle default: not loading, no response, no error.
     */
    fun resetState() {
        _uiState.value = CheckoutUiState()
    }
}
