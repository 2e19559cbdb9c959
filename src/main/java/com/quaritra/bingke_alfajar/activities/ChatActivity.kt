/*
 * Hosts the chat screen over a view model built with the session's token store. The view model is
 * kept across rotation, and connect is called before setContent, so the screen is first drawn
 * after the connection has been requested.
 */
package com.quaritra.bingke_alfajar.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.ui.screens.chat.ChatScreen
import com.quaritra.bingke_alfajar.ui.screens.chat.ChatViewModel

/** Chat with the shop. Connects on open; the view model disconnects when it is cleared on close. */
class ChatActivity : ComponentActivity() {

    private val viewModel: ChatViewModel by viewModels {
        // applicationContext, so the token store held by the view model does not keep this
        // activity alive.
        viewModelFactory { initializer { ChatViewModel(TokenManager(applicationContext)) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.connect()
        setContent {
            MaterialTheme {
                ChatScreen(viewModel, onBack = ::finish)
            }
        }
    }
}
