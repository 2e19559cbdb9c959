/*
 * Shared fixture for the Robolectric and Compose tests. The first reset lazily starts one
 * ShopServer, then points the bingke.baseUrl system property at it and clears the saved session
 * and the cart. logIn and registerMember call the API synchronously, and waitFor drives the main
 * looper so that posted callbacks run.
 */
package com.quaritra.bingke_alfajar

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import com.quaritra.bingke_alfajar.api.LoginRequest
import com.quaritra.bingke_alfajar.api.RegisterRequest
import com.quaritra.bingke_alfajar.api.RetrofitClient
import com.quaritra.bingke_alfajar.stubs.ShopServer
import com.quaritra.bingke_alfajar.utils.CartManager
import com.quaritra.bingke_alfajar.utils.PrefManager
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once in-process on a free port, and the app's setting pointed at it. */
object TestShop {
    /**
     * Nothing here stops the server once it starts, so every test in the JVM shares its users,
     * sessions and orders.
     */
    private val server by lazy { ShopServer().start() }

    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Stand-in up, nobody logged in, cart empty. */
    fun reset() {
        System.setProperty("bingke.baseUrl", server.baseUrl)
        PrefManager(context).clear()
        CartManager.getInstance().clear()
    }

    /** The base URL setting pointed at a free port on this machine where nothing listens yet. */
    fun down(): Int {
        // Port 0 lets the OS pick a free port, and use closes the socket at once, so that port is
        // left with no listener.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("bingke.baseUrl", "http://localhost:$port/api/v1/")
        return port
    }

    /** Logs in through the app's API and saves the session as LoginActivity does. */
    fun logIn(email: String = "admin@bingke.test", password: String = "admin123") {
        // execute blocks the calling thread, and body() is null on a failed login, so the !!
        // throws there.
        val body = RetrofitClient.getApiService().login(LoginRequest(email, password)).execute().body()!!
        PrefManager(context).saveSession(body.token, body.user, email)
    }

    fun registerMember(name: String): String {
        // The nanoTime suffix gives a new email on every call, since registered users persist for
        // the server's life and a repeated email is refused.
        val email = "${name.lowercase()}${System.nanoTime()}@mail.test"
        RetrofitClient.getApiService().register(RegisterRequest(name, email, "0812", "rahasia")).execute()
        return email
    }

    /** Idles the main looper (where Retrofit posts its callbacks) until value gives non-null. */
    fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // idle runs only tasks already posted to the main looper; responses come from other
            // threads, so the loop sleeps and retries.
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            // value is tried before the deadline check, so a result from the last idle still
            // counts; after ten seconds this throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

/**
 * onAllNodes tolerates zero matches, so this gives false instead of failing while the text has not
 * appeared yet.
 */
fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** Waits, idling as the Compose test does, until some node shows text. */
fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) { shows(text) }
