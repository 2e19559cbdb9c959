/*
 * Runs a member on the real ChatActivity and, where needed, the admin as a bare ChatViewModel in
 * the same process, so one message is seen from both sides. The Compose rule waits on screen text,
 * while waitFor waits on view model state. One test uses its own MockWebServer to decide when an
 * old socket finishes closing. It checks that a late close of a replaced socket does not mark the
 * new connection as lost.
 */
package com.quaritra.bingke_alfajar

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.quaritra.bingke_alfajar.TestShop.waitFor
import com.quaritra.bingke_alfajar.activities.ChatActivity
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.ui.screens.chat.ChatViewModel
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat between a member (on the screen) and the admin (user 1, through its view model). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestShop.reset()

    @Test
    fun memberAndAdminTalkAndClearTheChat() {
        // Registers a new member and logs in as them, so the screen opens in member mode.
        TestShop.logIn(TestShop.registerMember("Rina"), "rahasia")
        val member = ActivityScenario.launch(ChatActivity::class.java)
        rule.waitForText("Terhubung")
        rule.onNodeWithText("Tulis pesan").performTextInput("Halo, pesanan saya?")
        rule.onNodeWithContentDescription("Kirim").performClick()
        rule.waitForText("Halo, pesanan saya?")

        // The admin view model is created after this login, so it connects with the admin session.
        // The member screen keeps the connection it already has.
        TestShop.logIn()
        val admin = ChatViewModel(TokenManager(TestShop.context))
        admin.connect()
        // The member's first message puts them in the admin's user list. The wait lasts until that
        // row arrives.
        val rina = waitFor { admin.uiState.value.users.find { it.name == "Rina" } }
        admin.selectUser(rina)
        waitFor { admin.uiState.value.messages.find { it.message == "Halo, pesanan saya?" } }
        admin.sendMessage("Pesanan sedang dikirim")
        // The admin's reply must reach the member's screen.
        rule.waitForText("Pesanan sedang dikirim")

        // Clearing from the member side must empty the conversation for the admin as well.
        rule.onNodeWithContentDescription("Hapus chat").performClick()
        rule.waitUntil(10_000) { !rule.shows("Halo, pesanan saya?") && !rule.shows("Pesanan sedang dikirim") }
        waitFor { admin.uiState.value.messages.isEmpty().takeIf { it } }
        admin.disconnect()
        member.close()
    }

    @Test
    fun theReplacedSocketClosingLateLeavesTheNewOneConnected() {
        TestShop.logIn(TestShop.registerMember("Budi"), "rahasia")
        // A chat server that answers a client's close only when the test says so.
        val closing = LinkedBlockingQueue<WebSocket>()
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { closing.add(webSocket) }
                })
            }
        }
        // Pointing the base URL at this server sends the chat connection here. Every request gets
        // the WebSocket upgrade.
        System.setProperty("bingke.baseUrl", server.url("/api/v1/").toString())
        val member = ChatViewModel(TokenManager(TestShop.context))
        member.connect()
        waitFor { member.uiState.value.isConnected.takeIf { it } }
        // reconnect replaces the first socket. The server leaves its close unanswered, so the old
        // socket is still open when the new one connects.
        member.reconnect()
        waitFor { member.uiState.value.isConnected.takeIf { it } }
        // Answering the old socket's close now delivers a late close event to the client, and the
        // sleep gives its callbacks time to run.
        closing.poll(10, TimeUnit.SECONDS)!!.close(1000, null)
        Thread.sleep(300)
        member.sendMessage("Masih tersambung?")
        waitFor { true }
        // After the old socket's close event, the new connection must still be reported connected
        // and no error may be set.
        assertTrue(member.uiState.value.isConnected)
        assertNull(member.uiState.value.errorMessage)
        member.disconnect()
        // The second close is the new socket's, started by disconnect. It is answered so the
        // server can shut down.
        closing.poll(10, TimeUnit.SECONDS)!!.close(1000, null)
        server.shutdown()
    }

    @Test
    fun nobodyLoggedInIsAskedToLogIn() {
        // With no stored session, the screen asks for a new login instead of connecting.
        ActivityScenario.launch(ChatActivity::class.java)
        rule.waitForText("Silakan login ulang sebelum membuka chat.")
    }

    @Test
    fun serverDownShowsTheConnectionError() {
        TestShop.logIn()
        // The backend is taken down before the screen opens, so the connection attempt fails.
        TestShop.down()
        ActivityScenario.launch(ChatActivity::class.java)
        rule.waitForText("Chat belum terhubung. Periksa koneksi atau coba lagi.")
    }
}
