/*
 * Describes a product parsed from JSON, with Gson mapping snake_case keys such as category_id and
 * image_url onto these properties.
 */
package com.quaritra.bingke_alfajar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must pass id, name, price and stock; an omitted rating falls back to 4.5.
 */
data class Product(
    val id: Int,
    @SerializedName("category_id") val categoryId: Int? = null,
    val name: String,
    val description: String? = null,
    val price: Long,
    val stock: Int,
    @SerializedName("image_url") val imageUrl: String? = null,
    val rating: Double? = 4.5,
    @SerializedName("created_at") val createdAt: String? = null
)
