package com.quaritra.bingke_alfajar.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The session store that TokenManager reads and writes. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "session")
