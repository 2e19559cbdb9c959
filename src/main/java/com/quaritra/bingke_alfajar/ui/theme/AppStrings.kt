/*
 * Fixed Indonesian texts of the checkout screen, kept as compile-time constants so screens and
 * tests share one spelling. AppBarTitle is the bold title that top bars, the chat screen among
 * them, put in their title slot.
 */
package com.quaritra.bingke_alfajar.ui.theme

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Texts of the checkout screen. */
object AppStrings {
    const val CHECKOUT_TITLE = "Checkout"
    /**
     * Also serves as the content description of back arrows, such as the one in the chat screen.
     */
    const val BACK = "Kembali"
    const val CHECKOUT_ITEMS_HEADER = "Pesanan Anda"
    const val CART_SUBTOTAL_LABEL = "Subtotal"
    const val CUSTOMER_NAME_LABEL = "Nama Pemesan"
    const val CLIENT_EMAIL = "Email"
    const val CHECKOUT_DELIVERY_HEADER = "Informasi Pengiriman"
    const val SHIPPING_ADDRESS_LABEL = "Alamat Pengiriman"
    const val SHIPPING_ADDRESS_PLACEHOLDER = "Jalan, nomor rumah, kota"
    const val PHONE_LABEL = "Nomor Telepon"
    const val PHONE_PLACEHOLDER = "08xxxxxxxxxx"
    const val ERROR_GENERIC = "Terjadi kesalahan"
    const val CHECKOUT_TIP = "Setelah menekan Bayar, Anda diarahkan ke halaman pembayaran."
    const val TOTAL_PAYMENT = "Total Pembayaran"
    const val CHECKOUT_ADDRESS_LABEL = "Alamat:"
    const val CHECKOUT_PHONE_LABEL = "Telp:"
    /**
     * Used as the prefix of the pay button label. CheckoutButtonContent appends a space and the
     * formatted total.
     */
    const val CHECKOUT_BUTTON = "Bayar"
}

@Composable
fun AppBarTitle(title: String) {
    Text(title, fontWeight = FontWeight.Bold)
}
