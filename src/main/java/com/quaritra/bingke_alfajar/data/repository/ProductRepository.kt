/*
 * Fetches one product by id and returns the data field of the answer. It also defines awaitResult,
 * which the repositories use to turn a blocking Retrofit call into a Result.
 */
package com.quaritra.bingke_alfajar.data.repository

import com.google.gson.JsonParser
import com.quaritra.bingke_alfajar.api.ApiService
import com.quaritra.bingke_alfajar.data.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

class ProductRepository(private val apiService: ApiService) {

    suspend fun getProductById(id: Int): Result<Product> =
        apiService.getProductById(id).awaitResult().map { it.data }
}

/**
 * Runs the call off the main thread. A non-2xx answer fails with the server's "message" (or its
 * status), a transport error with its own exception.
 */
internal suspend fun <T> Call<T>.awaitResult(): Result<T> = withContext(Dispatchers.IO) {
    runCatching {
        val response = execute()
        val body = response.body()
        // A 2xx answer with an empty body also falls through to the failure path.
        if (response.isSuccessful && body != null) return@runCatching body
        // A missing, non-JSON or message-less error body makes this inner attempt fail, so the
        // status is used instead, e.g. HTTP 404.
        val message = runCatching {
            JsonParser.parseString(response.errorBody()!!.string()).asJsonObject.get("message").asString
        }.getOrNull()
        throw IllegalStateException(message ?: "HTTP ${response.code()}")
    }
}
