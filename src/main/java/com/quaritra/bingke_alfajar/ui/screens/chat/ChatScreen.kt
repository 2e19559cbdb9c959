/*
 * Draws the chat from ChatViewModel's uiState and sends every user action back to the view model.
 * The only local state is the unsent draft. Three flags derived at the top choose the mode. An
 * admin with no selected user gets the user list, with no input bar and no delete. A member, or an
 * admin with a user picked, gets the message list and the input bar. The connection row and the
 * error line sit above both lists, so they show in either mode. Data flows one way: a tap calls
 * the view model, and the next state it emits recomposes the screen.
 */
package com.quaritra.bingke_alfajar.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.quaritra.bingke_alfajar.ui.theme.Amber600
import com.quaritra.bingke_alfajar.ui.theme.AppBarTitle
import com.quaritra.bingke_alfajar.ui.theme.AppStrings
import com.quaritra.bingke_alfajar.ui.theme.Background
import com.quaritra.bingke_alfajar.ui.theme.Red700
import com.quaritra.bingke_alfajar.ui.theme.Slate500
import com.quaritra.bingke_alfajar.ui.theme.Slate900
import com.quaritra.bingke_alfajar.ui.theme.White

/**
 * A member's conversation with the shop; for the admin, the list of users first and then the
 * conversation with the one picked.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(viewModel: ChatViewModel, onBack: () -> Unit) {
    // collectAsState recomposes the screen each time the view model emits a new ChatUiState, and
    // every decision below reads this one snapshot.
    val state by viewModel.uiState.collectAsState()
    // Any role string other than exactly "admin", including the default "member", takes the member
    // path.
    val isAdmin = state.currentUserRole == "admin"
    // True only for an admin who has not picked a conversation yet. A member never sees the list,
    // whatever selectedUserId holds.
    val inUserList = isAdmin && state.selectedUserId == null
    // remember keeps the draft across recompositions, but only while this screen stays in the
    // composition.
    var draft by remember { mutableStateOf("") }

    Scaffold(
        containerColor = Background,
        topBar = {
            TopAppBar(
                title = {
                    AppBarTitle(if (inUserList) "Daftar Chat" else state.selectedUserName ?: "Chat Toko")
                },
                navigationIcon = {
                    IconButton(onClick = { if (isAdmin && !inUserList) viewModel.backToUserList() else onBack() }) {
                        // In an admin's open conversation, back returns to the user list. From the
                        // list, or for a member, back leaves the screen through onBack.
                        Icon(Icons.Filled.ArrowBack, AppStrings.BACK)
                    }
                },
                actions = {
                    IconButton(onClick = viewModel::refresh) { Icon(Icons.Filled.Refresh, "Muat ulang") }
                    if (!inUserList) {
                        // Delete is offered only where messages are shown, never on the admin's
                        // user list.
                        IconButton(onClick = viewModel::clearChat) { Icon(Icons.Filled.Delete, "Hapus chat") }
                    }
                }
            )
        },
        bottomBar = {
            if (!inUserList) {
                // The input bar exists only while a conversation is shown.
                Row(
                    Modifier.fillMaxWidth().background(White).padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { draft = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("Tulis pesan") }
                    )
                    // The draft is emptied as soon as it is handed to sendMessage, whatever the
                    // send's outcome. An empty or blank draft is still passed on, and any
                    // filtering is left to sendMessage.
                    IconButton(onClick = { viewModel.sendMessage(draft); draft = "" }) {
                        Icon(Icons.Filled.Send, "Kirim", tint = Amber600)
                    }
                }
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // Connected wins if both flags are set. With neither flag set, the status reads as
                // not connected.
                val status = when {
                    state.isConnected -> "Terhubung"
                    state.isConnecting -> "Menghubungkan..."
                    else -> "Tidak terhubung"
                }
                Text(status, color = Slate500, modifier = Modifier.weight(1f))
                // Reconnect shows only when the view model is neither connected nor connecting, so
                // no button appears while an attempt is under way.
                if (!state.isConnected && !state.isConnecting) {
                    TextButton(onClick = viewModel::reconnect) { Text("Hubungkan ulang") }
                }
            }
            // The error line shows in both modes whenever errorMessage is non-null, and stays
            // until the state drops it.
            state.errorMessage?.let { Text(it, color = Red700, modifier = Modifier.padding(horizontal = 16.dp)) }
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (inUserList) {
                    // Tapping a row calls selectUser. The screen leaves the list only once the
                    // state carries a non-null selectedUserId.
                    items(state.users) { user ->
                        Column(
                            Modifier.fillMaxWidth()
                                .background(White, RoundedCornerShape(12.dp))
                                .clickable { viewModel.selectUser(user) }
                                .padding(12.dp)
                        ) {
                            Text(user.name, fontWeight = FontWeight.SemiBold, color = Slate900)
                            // A user without a last message shows only the name. The preview is
                            // cut to a single line.
                            user.lastMessage?.let { Text(it, color = Slate500, maxLines = 1) }
                        }
                    }
                } else {
                    // No key is given, so rows are tracked by position in the list.
                    items(state.messages) { message ->
                        val mine = message.sender_id == state.currentUserId
                        // A message counts as the user's own when its sender_id equals
                        // currentUserId. Own messages align right, amber with white text; all
                        // others align left, white with dark text.
                        Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
                            Text(
                                message.message,
                                color = if (mine) White else Slate900,
                                modifier = Modifier
                                    .background(if (mine) Amber600 else White, RoundedCornerShape(12.dp))
                                    .padding(10.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
