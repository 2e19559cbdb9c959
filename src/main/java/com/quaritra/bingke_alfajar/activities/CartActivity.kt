/*
 * Shows the shared cart as a list with a total, and switches the same activity to the checkout
 * form when the user chooses to pay. The cart comes from CartManager's items flow, collected as
 * Compose state, so both screens redraw on every cart change. A saveable flag picks which screen
 * is drawn. The checkout view model is built lazily with an order repository over the API service
 * and the stored token, and it is kept across configuration changes. A placed order clears the
 * cart first, then hands the payment URL to whichever app handles ACTION_VIEW, then closes this
 * activity.
 */
package com.quaritra.bingke_alfajar.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quaritra.bingke_alfajar.api.RetrofitClient
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.data.model.CartItem
import com.quaritra.bingke_alfajar.data.repository.OrderRepository
import com.quaritra.bingke_alfajar.ui.components.formatRupiah
import com.quaritra.bingke_alfajar.ui.screens.cart.CartItemsDefaultContentType
import com.quaritra.bingke_alfajar.ui.screens.cart.CartItemsKeyLambda
import com.quaritra.bingke_alfajar.ui.screens.cart.CartSummaryContent
import com.quaritra.bingke_alfajar.ui.screens.checkout.CheckoutScreen
import com.quaritra.bingke_alfajar.ui.screens.checkout.CheckoutViewModel
import com.quaritra.bingke_alfajar.ui.theme.Amber700
import com.quaritra.bingke_alfajar.ui.theme.AppBarTitle
import com.quaritra.bingke_alfajar.ui.theme.AppStrings
import com.quaritra.bingke_alfajar.ui.theme.Background
import com.quaritra.bingke_alfajar.ui.theme.Slate500
import com.quaritra.bingke_alfajar.ui.theme.Slate900
import com.quaritra.bingke_alfajar.ui.theme.White
import com.quaritra.bingke_alfajar.utils.CartManager

/**
 * The cart, and after "Bayar Sekarang" the checkout for the logged-in user. A placed order empties
 * the cart and opens its payment page.
 */
class CartActivity : ComponentActivity() {

    /**
     * The factory runs only when the view model store has no CheckoutViewModel yet, so the
     * repository is built once and outlives rotation. applicationContext keeps the token store
     * from holding this activity.
     */
    private val checkoutViewModel: CheckoutViewModel by viewModels {
        viewModelFactory {
            initializer {
                CheckoutViewModel(OrderRepository(RetrofitClient.getApiService(), TokenManager(applicationContext)))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A separate TokenManager, used here only to read the saved name and email that prefill
        // the checkout form.
        val tokenManager = TokenManager(applicationContext)

        setContent {
            MaterialTheme {
                // Collected above the branch, so switching between cart and checkout does not
                // restart the collection, and both screens read the same State.
                val cartItems = CartManager.getInstance().items.collectAsState()
                // rememberSaveable keeps the choice across rotation and process restore, so a user
                // in the middle of checkout stays there; false draws the cart list.
                var checkingOut by rememberSaveable { mutableStateOf(false) }
                if (checkingOut) {
                    // Registered only while checking out, so system Back returns to the cart list
                    // instead of finishing the activity.
                    BackHandler { checkingOut = false }
                    // Both are null until the store emits; orEmpty turns that into empty strings,
                    // so the form can draw before the values arrive.
                    val userName by tokenManager.userName.collectAsState(initial = null)
                    val userEmail by tokenManager.userEmail.collectAsState(initial = null)
                    // The order id from the success callback is ignored; only the payment URL is
                    // used.
                    CheckoutScreen(
                        checkoutViewModel = checkoutViewModel,
                        cartItems = cartItems.value,
                        userName = userName.orEmpty(),
                        userEmail = userEmail.orEmpty(),
                        onBackClick = { checkingOut = false },
                        onCheckoutSuccess = { _, snapRedirectUrl ->
                            CartManager.getInstance().clear()
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(snapRedirectUrl)))
                            finish()
                        }
                    )
                } else {
                    // The State itself is passed, not its value, so the bottom summary can read it
                    // as well; finish serves as the app bar's back action.
                    CartScreen(cartItems, onCheckoutClick = { checkingOut = true }, onBack = ::finish)
                }
            }
        }
    }
}

/**
 * Draws one row per cart line in a scrolling list, with the total and the pay button fixed in the
 * bottom bar. The total is recomputed on every recomposition as the sum of subtotals: 2 × 25000
 * plus 1 × 10000 gives 60000, which formatRupiah shows as Rp 60.000.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CartScreen(cartItems: State<List<CartItem>>, onCheckoutClick: () -> Unit, onBack: () -> Unit) {
    Scaffold(
        containerColor = Background,
        topBar = {
            TopAppBar(
                title = { AppBarTitle("Keranjang") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, AppStrings.BACK) } }
            )
        },
        bottomBar = {
            Surface(color = White, shadowElevation = 8.dp) {
                CartSummaryContent(onCheckoutClick, cartItems.value.sumOf { it.subtotal }, cartItems)
            }
        }
    ) { padding ->
        val items = cartItems.value
        // The scaffold padding keeps the rows clear of the app bar and the bottom summary; an
        // empty cart draws no rows.
        LazyColumn(
            Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                count = items.size,
                key = CartItemsKeyLambda({ (it as CartItem).menuItem.id }, items),
                contentType = CartItemsDefaultContentType
            ) { index ->
                val item = items[index]
                Row(
                    Modifier.fillMaxWidth().background(White, RoundedCornerShape(12.dp)).padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column {
                        Text(item.menuItem.name, fontWeight = FontWeight.SemiBold, color = Slate900)
                        // Shows the unit price with its count, e.g. 2 x Rp 25.000; the line's
                        // subtotal, Rp 50.000, is shown on the right.
                        Text("${item.quantity} x ${formatRupiah(item.menuItem.price)}", color = Slate500)
                    }
                    Text(formatRupiah(item.subtotal), fontWeight = FontWeight.Bold, color = Amber700)
                }
            }
        }
    }
}
