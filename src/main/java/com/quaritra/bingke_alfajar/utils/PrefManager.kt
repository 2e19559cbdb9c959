/*
 * Blocking wrappers over TokenManager's suspend calls, for callers that cannot suspend.
 * runBlocking holds the calling thread until the DataStore writes finish.
 */
package com.quaritra.bingke_alfajar.utils

import android.content.Context
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.data.model.UserInfo
import kotlinx.coroutines.runBlocking

/** The Java side of the session store, TokenManager's DataStore. */
class PrefManager(context: Context) {

    private val tokenManager = TokenManager(context.applicationContext)

    /**
     * The token is written first, then the user fields. Both writes complete before the call
     * returns.
     */
    fun saveSession(token: String, user: UserInfo, email: String) = runBlocking {
        tokenManager.saveToken(token)
        tokenManager.saveUserInfo(user.id, user.name, user.role, email)
    }

    fun clear() = runBlocking { tokenManager.clearAll() }
}
