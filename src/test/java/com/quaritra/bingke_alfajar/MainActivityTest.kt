/*
 * Robolectric tests that start MainActivity against the in-process ShopServer that TestShop points
 * the app at. Before each test, setUp resets the server URL, the saved session and the cart.
 * Products arrive through Retrofit callbacks posted to the main looper, so every read of the grid
 * goes through waitFor, which idles that looper and retries.
 */
package com.quaritra.bingke_alfajar

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaritra.bingke_alfajar.TestShop.waitFor
import com.quaritra.bingke_alfajar.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The product grid, and adding to the cart from it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestShop.reset()

    /**
     * Each call looks the view holder up again, because findViewHolderForAdapterPosition gives
     * null until the adapter has that position laid out; waitFor keeps idling until it is there or
     * ten seconds pass.
     */
    private fun MainActivity.card(position: Int) =
        waitFor { requireViewById<RecyclerView>(R.id.rvProducts).findViewHolderForAdapterPosition(position) }.itemView

    @Test
    fun gridShowsTheProductsTwoToARowAndCountsAddedUnits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = main.requireViewById<RecyclerView>(R.id.rvProducts)
        // Waiting for exactly 4 items, rather than any count, keeps the checks below from running
        // against an adapter that is still empty or partly filled.
        waitFor { grid.adapter!!.itemCount.takeIf { it == 4 } }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Bingke Original", main.card(0).requireViewById<TextView>(R.id.tvProductName).text)
        assertEquals("Rp 15.000", main.card(0).requireViewById<TextView>(R.id.tvProductPrice).text)
        // Equal tops put cards 0 and 1 on one row, which shows the span count of 2 in the layout
        // itself.
        assertEquals(main.card(0).top, main.card(1).top)

        val cartButton = main.requireViewById<Button>(R.id.fabCart)
        assertEquals("Keranjang (0)", cartButton.text)
        main.card(0).requireViewById<Button>(R.id.btnAddToCart).performClick()
        main.card(0).requireViewById<Button>(R.id.btnAddToCart).performClick()
        main.card(1).requireViewById<Button>(R.id.btnAddToCart).performClick()
        // Two taps on card 0 and one on card 1 give 3, so the button counts units rather than
        // distinct products.
        assertEquals("Keranjang (3)", cartButton.text)
        // Only the latest toast is read, so it names the product on card 1, the last one tapped.
        assertEquals("Bingke Pandan ditambahkan ke keranjang", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serverDownShowsTheErrorToast() {
        // down runs before the activity is built, so the activity's first product request already
        // goes to the port where nothing listens.
        TestShop.down()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // If no toast starting with "Error: " appears, waitFor's check fails the test with "timed
        // out".
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("Error: ") } }
    }
}
