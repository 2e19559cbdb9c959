/*
 * Drives one pass through the app as a JUnit method. It points the app at a backend, logs in
 * through the real LoginActivity, and builds the MainActivity that login started. It then waits
 * for products and dumps each screen as text lines and a PNG. show is the only output path, and it
 * idles the main looper first so pending UI work is laid out and drawn.
 */
package com.quaritra.bingke_alfajar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaritra.bingke_alfajar.TestShop.waitFor
import com.quaritra.bingke_alfajar.activities.LoginActivity
import com.quaritra.bingke_alfajar.activities.MainActivity
import com.quaritra.bingke_alfajar.api.RetrofitClient
import com.quaritra.bingke_alfajar.stubs.ShopServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on this machine (see README), not one of the tests: runs the launcher under
 * Robolectric against the backend stand-in (in-process, unless -Dbingke.baseUrl names a running
 * one), prints what the screens show and saves screenshots in target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // An explicitly passed bingke.baseUrl wins. Otherwise an in-process ShopServer is started,
        // and its URL is set before any activity is built.
        if (System.getProperty("bingke.baseUrl") == null) {
            System.setProperty("bingke.baseUrl", ShopServer().start().baseUrl)
        }
        println("Backend: ${RetrofitClient.getBaseUrl()}")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        show(login, "login")

        // The admin account of stubs/shop-data.json, to show the products the stand-in serves.
        login.requireViewById<EditText>(R.id.etEmail).setText("admin@bingke.test")
        login.requireViewById<EditText>(R.id.etPassword).setText("admin123")
        login.requireViewById<Button>(R.id.btnLogin).performClick()
        // Robolectric does not launch the next activity by itself. The intent LoginActivity
        // started is read from its shadow, polled until login has produced it, and then built by
        // hand.
        val main = Robolectric.buildActivity(MainActivity::class.java, waitFor { shadowOf(login).nextStartedActivity }).setup().get()
        // The list fills only after the network answer. takeIf turns a count of 0 into null, so
        // the wait lasts until at least one product is bound.
        waitFor { main.requireViewById<RecyclerView>(R.id.rvProducts).adapter!!.itemCount.takeIf { it > 0 } }
        show(main, "main")
    }

    private fun show(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${activity.javaClass.simpleName}")
        fun walk(view: View) {
            // Prints each visible TextView's text and hint joined by a slash, dropping empty ones.
            // EditText and Button extend TextView, so fields and buttons are printed too.
            if (view is TextView && view.isShown) println(listOf(view.text, view.hint).filter { !it.isNullOrEmpty() }.joinToString(" / "))
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        val root = activity.window.decorView
        walk(root)
        // The bitmap takes the decor view's laid-out size, which follows the @Config qualifiers.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the run's working directory. Missing folders are created, and an
        // existing file of the same name is overwritten.
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
