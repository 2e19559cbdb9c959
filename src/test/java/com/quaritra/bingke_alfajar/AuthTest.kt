/*
 * Covers login, registration and logout through the real activities. Each test checks the next
 * started activity and what TokenManager stored. Every test starts from TestShop.reset. Server
 * answers arrive asynchronously, so outcomes are awaited with waitFor, given lambdas that yield
 * null until the expected result exists. Checks made before any request, such as the empty-field
 * toast, are asserted at once.
 */
package com.quaritra.bingke_alfajar

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.quaritra.bingke_alfajar.TestShop.waitFor
import com.quaritra.bingke_alfajar.activities.LoginActivity
import com.quaritra.bingke_alfajar.activities.MainActivity
import com.quaritra.bingke_alfajar.activities.RegisterActivity
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.utils.PrefManager
import com.quaritra.bingke_alfajar.data.model.UserInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Log in, register, log out. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * Used only to read the stored session back with first().
     */
    private val tokenManager = TokenManager(TestShop.context)

    @Before
    fun setUp() = TestShop.reset()

    /**
     * Types both fields and taps login. The callers check what the click led to.
     */
    private fun LoginActivity.fill(email: String, password: String) {
        requireViewById<EditText>(R.id.etEmail).setText(email)
        requireViewById<EditText>(R.id.etPassword).setText(password)
        requireViewById<Button>(R.id.btnLogin).performClick()
    }

    @Test
    fun loginSavesTheUserAndOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.fill("admin@bingke.test", "admin123")

        // Login completes asynchronously, so the test waits for the started intent instead of
        // reading it right after the click.
        val next = waitFor { shadowOf(login).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        runBlocking {
            // The id, name and role come from the backend's answer for the admin account; the
            // email is the one typed.
            assertEquals(1, tokenManager.userId.first())
            assertEquals("Admin Bingke", tokenManager.userName.first())
            assertEquals("admin", tokenManager.userRole.first())
            assertEquals("admin@bingke.test", tokenManager.userEmail.first())
        }
    }

    @Test
    fun loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.fill("admin@bingke.test", "")
        // An empty password is refused before any request, so the toast is already there without
        // waiting.
        assertEquals("Email dan password harus diisi", ShadowToast.getTextOfLatestToast())

        login.fill("admin@bingke.test", "salah")
        // A wrong password reaches the server, whose message appears as a toast. Waiting for that
        // exact text avoids matching the earlier empty-field toast.
        waitFor { ShadowToast.getTextOfLatestToast().takeIf { it == "Email atau password salah" } }
        // On failure, MainActivity is not started and login stays open.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun registerFromTheLoginLinkOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<TextView>(R.id.tvRegister).performClick()
        val intent = shadowOf(login).nextStartedActivity
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        // nanoTime makes the email unique, so the first submit registers a fresh account.
        val email = "sari${System.nanoTime()}@mail.test"
        fun submit() {
            register.requireViewById<EditText>(R.id.etName).setText("Sari")
            register.requireViewById<EditText>(R.id.etEmail).setText(email)
            register.requireViewById<EditText>(R.id.etPhone).setText("081234")
            register.requireViewById<EditText>(R.id.etPassword).setText("rahasia")
            register.requireViewById<Button>(R.id.btnRegister).performClick()
        }
        submit()

        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(register).nextStartedActivity }.component!!.className)
        runBlocking {
            assertEquals("Sari", tokenManager.userName.first())
            // A self-registered account gets the member role.
            assertEquals("member", tokenManager.userRole.first())
            assertEquals(email, tokenManager.userEmail.first())
        }

        // Sending the same form again, with the same email, must be refused with the server's
        // duplicate-email message.
        submit()
        waitFor { ShadowToast.getTextOfLatestToast().takeIf { it == "Email sudah terdaftar" } }
    }

    @Test
    fun toolbarTapLogsOut() {
        // Seeds a session directly, so MainActivity opens as a logged-in member without a login
        // round trip.
        PrefManager(TestShop.context).saveSession("t", UserInfo(7, "Budi", "member"), "budi@mail.test")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A tap on the toolbar logs out. It acts synchronously, so the checks below need no
        // waiting.
        main.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).performClick()

        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        runBlocking {
            // Logout clears both the user fields and the token.
            assertNull(tokenManager.userId.first())
            assertNull(tokenManager.token.first())
        }
    }
}
