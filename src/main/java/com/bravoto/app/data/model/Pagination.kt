package com.bravoto.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Pagination information
 */
data class Pagination(
    @SerializedName("page")
    val page: Int,

    @SerializedName("limit")
    val limit: Int,

    @SerializedName("total")
    val total: Int,

    @SerializedName("totalPages")
    val totalPages: Int
)
