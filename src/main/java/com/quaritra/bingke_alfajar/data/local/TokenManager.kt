/*
 * Keeps the login token and the user's id, name, role and email in a preferences DataStore, each
 * read as a Flow that emits null while its key is unset. Token and user info are saved separately,
 * but clearAll removes both together.
 */
package com.quaritra.bingke_alfajar.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TokenManager(private val context: Context) {

    companion object {
        private val TOKEN_KEY     = stringPreferencesKey("jwt_token")
        private val USER_ID_KEY   = intPreferencesKey("user_id")
        private val USER_NAME_KEY = stringPreferencesKey("user_name")
        private val USER_ROLE_KEY = stringPreferencesKey("user_role")
        private val USER_EMAIL_KEY = stringPreferencesKey("user_email")
    }

    // Simpan/ambil token
    val token: Flow<String?> get() = context.dataStore.data.map { it[TOKEN_KEY] }
    suspend fun saveToken(token: String) {
        context.dataStore.edit { it[TOKEN_KEY] = token }
    }

    // Simpan/ambil info user
    val userName: Flow<String?> get() = context.dataStore.data.map { it[USER_NAME_KEY] }
    /**
     * Each get() builds a new mapped Flow on every access rather than reusing one.
     */
    val userId: Flow<Int?> get() = context.dataStore.data.map { it[USER_ID_KEY] }
    val userRole: Flow<String?> get() = context.dataStore.data.map { it[USER_ROLE_KEY] }

    // Email user (opsional)
    val userEmail: Flow<String?> get() = context.dataStore.data.map { it[USER_EMAIL_KEY] }

    // Simpan info user
    suspend fun saveUserInfo(id: Int, name: String, role: String, email: String = "") {
        // A single edit writes all four keys together, so calling without an email stores the
        // default empty email over any earlier one.
        context.dataStore.edit { prefs ->
            prefs[USER_ID_KEY] = id
            prefs[USER_NAME_KEY] = name
            prefs[USER_ROLE_KEY] = role
            prefs[USER_EMAIL_KEY] = email
        }
    }

    // Hapus semua data
    suspend fun clearAll() {
        // clear() drops every key in this DataStore, not only the five above.
        context.dataStore.edit { it.clear() }
    }
}
