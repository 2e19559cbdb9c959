/*
 * Exercises cart and checkout, either through CartActivity's Compose UI or through
 * CheckoutViewModel directly. The shared CartManager is seeded in setUp. openCheckout walks the UI
 * to the pay button and checks that it stays disabled until address and phone are both filled.
 * After paying, the tests check where each outcome lands. On success the cart is emptied and a
 * view intent opens the payment page. On refusal the server's error shows and the cart is
 * unchanged.
 */
package com.quaritra.bingke_alfajar

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.quaritra.bingke_alfajar.TestShop.waitFor
import com.quaritra.bingke_alfajar.activities.CartActivity
import com.quaritra.bingke_alfajar.api.RetrofitClient
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.data.model.Product
import com.quaritra.bingke_alfajar.data.repository.OrderRepository
import com.quaritra.bingke_alfajar.ui.screens.checkout.CheckoutUiState
import com.quaritra.bingke_alfajar.ui.screens.checkout.CheckoutViewModel
import com.quaritra.bingke_alfajar.utils.CartManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cart, checkout and the payment page. */
@RunWith(RobolectricTestRunner::class)
class CartCheckoutTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val cart = CartManager.getInstance()

    @Before
    fun setUp() {
        TestShop.reset()
        // Product 1 is added twice, so the cart holds two lines: 2 units of product 1 and 1 of
        // product 2. That gives 2 × 15000 + 20000 = 50000 over 3 units, matching "Rp 50.000" and
        // "3 item" in openCheckout.
        cart.addOrUpdate(Product(id = 1, name = "Bingke Original", price = 15000, stock = 10), 1)
        cart.addOrUpdate(Product(id = 2, name = "Bingke Pandan", price = 20000, stock = 3), 1)
        cart.addOrUpdate(Product(id = 1, name = "Bingke Original", price = 15000, stock = 10), 1)
    }

    private fun openCheckout(): ActivityScenario<CartActivity> {
        val scenario = ActivityScenario.launch(CartActivity::class.java)
        rule.onNodeWithText("Rp 50.000").assertExists()
        rule.onNodeWithText("3 item").assertExists()
        rule.onNodeWithText("Bayar Sekarang").performClick()
        rule.onNodeWithText("Bayar").assertIsNotEnabled()
        rule.onNodeWithText("Alamat Pengiriman").performTextInput("Jl. Gajah Mada 12, Pontianak")
        rule.onNodeWithText("Bayar").assertIsNotEnabled()
        rule.onNodeWithText("Nomor Telepon").performTextInput("0812345678")
        rule.onNodeWithText("Bayar").assertIsEnabled().performClick()
        return scenario
    }

    @Test
    fun payingOpensTheUnpaidPaymentPageAndEmptiesTheCart() {
        TestShop.logIn()
        openCheckout()
        // The view model resumes on the main looper, which only idling runs here.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); cart.getItemCount() == 0 }
        // The payment page opens with an intent that Robolectric records on the application
        // instead of showing it.
        val page = shadowOf(TestShop.context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The page URL is fetched over HTTP to confirm that the page shows this order's total and
        // its unpaid status.
        val html = OkHttpClient().newCall(Request.Builder().url(page.dataString!!).build()).execute().body!!.string()
        assertTrue(html, html.contains("Rp 50.000") && html.contains("Belum dibayar"))
    }

    @Test
    fun payingLoggedOutShowsTheServersError() {
        // No logIn here, so the order request goes out without a session and the server's refusal
        // is shown.
        openCheckout()
        rule.waitForText("Silakan login terlebih dahulu")
        // The failed order leaves all 3 units in the cart.
        assertEquals(3, cart.getItemCount())
    }

    @Test
    fun checkoutNeedsAnAddressAndPlacesTheOrder() {
        TestShop.logIn()
        val viewModel = CheckoutViewModel(OrderRepository(RetrofitClient.getApiService(), TokenManager(TestShop.context)))
        // An address of a single space counts as empty. It is refused before any request, and
        // every state field except the error keeps its default.
        viewModel.checkout(cart.items.value, " ", "Admin Bingke", "admin@bingke.test", "0812")
        assertEquals(CheckoutUiState(errorMessage = "Alamat pengiriman harus diisi"), viewModel.uiState.value)

        viewModel.checkout(cart.items.value, "Jl. Tanjungpura 5", "Admin Bingke", "admin@bingke.test", "0812")
        val response = waitFor { viewModel.uiState.value.checkoutResponse }
        // The redirect URL must end with /pay/ followed by the returned order id, tying the
        // payment page to this order.
        assertTrue(response.orderId != null && response.snapRedirectUrl!!.endsWith("/pay/${response.orderId}"))
    }
}
