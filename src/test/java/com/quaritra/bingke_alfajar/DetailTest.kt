/*
 * Checks the product detail screen, opened from a product card or from an intent built by open.
 * open passes a Product with only its id meaningful, as JSON under product_json. The tests then
 * wait for the name, stock and description the backend serves for that id. Quantity limits and the
 * add-to-cart result are checked against the shared CartManager.
 */
package com.quaritra.bingke_alfajar

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import com.quaritra.bingke_alfajar.TestShop.waitFor
import com.quaritra.bingke_alfajar.activities.DetailActivity
import com.quaritra.bingke_alfajar.activities.MainActivity
import com.quaritra.bingke_alfajar.data.model.Product
import com.quaritra.bingke_alfajar.stubs.ShopServer
import com.quaritra.bingke_alfajar.utils.CartManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Product detail. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestShop.reset()

    /**
     * The other fields are empty, so the text the tests wait for can only come from the backend's
     * data for that id.
     */
    private fun open(id: Int) = ActivityScenario.launch<DetailActivity>(
        Intent(TestShop.context, DetailActivity::class.java)
            .putExtra("product_json", Gson().toJson(Product(id = id, name = "", price = 0, stock = 0)))
    )

    @Test
    fun cardOpensDetailWhereQuantityStaysWithinStockAndGoesToTheCart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Rows are bound only after the product list loads. The wait lasts until adapter position
        // 1, the second card, has a view holder.
        val pandan = waitFor {
            main.requireViewById<RecyclerView>(R.id.rvProducts).findViewHolderForAdapterPosition(1)
        }.itemView
        pandan.performClick()
        // The intent the card started is launched as a real DetailActivity.
        val scenario = ActivityScenario.launch<DetailActivity>(shadowOf(main).nextStartedActivity)

        rule.waitForText("Bingke Pandan")
        rule.onNodeWithText("Stok: 3").assertExists()
        rule.onNodeWithText("Bingke pandan harum, dipanggang hingga kecokelatan.").assertExists()
        // Scrolled to the end, where the quantity row stands clear of the bottom bar.
        rule.onNode(hasScrollAction()).performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 10_000f) }
        // Minus at quantity 1 leaves it at 1. Four pluses then stop at 3, the stock, so the
        // quantity stays within 1 and the stock.
        rule.onNodeWithContentDescription("Kurangi").performClick()
        rule.onNodeWithText("1").assertExists()
        repeat(4) { rule.onNodeWithContentDescription("Tambah").performClick() }
        rule.onNodeWithText("3").assertExists()
        // The unit price is 20000, and the line total is 3 × 20000 = 60000.
        rule.onNodeWithText("Rp 20.000").assertExists()
        rule.onNodeWithText("Rp 60.000").assertExists()

        rule.onNodeWithText("Tambah ke Keranjang").performClick()
        // The expected count of 3 assumes the cart is empty after reset. Adding also finishes the
        // screen.
        assertEquals(3, CartManager.getInstance().getItemCount())
        scenario.onActivity { assertEquals(true, it.isFinishing) }
    }

    @Test
    fun outOfStockProductCannotBeAdded() {
        open(3)
        rule.waitForText("Bingke Durian")
        // With no stock, the add button shows the out-of-stock label and is disabled.
        rule.onNodeWithText("Stok Habis").assertIsNotEnabled()
    }

    @Test
    fun serverDownShowsTheErrorAndRetryLoads() {
        // down takes the backend offline and returns its port, so a new server can later start at
        // the same address the app uses.
        val port = TestShop.down()
        open(1)
        rule.waitForText("Coba Lagi")
        // A server on the same port lets the retry reach it without changing the base URL. finally
        // stops it even if the wait fails.
        val server = ShopServer().start(port)
        try {
            rule.onNodeWithText("Coba Lagi").performClick()
            rule.waitForText("Bingke Original")
        } finally {
            server.stop()
        }
    }
}
