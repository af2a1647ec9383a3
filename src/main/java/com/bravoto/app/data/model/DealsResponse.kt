package com.bravoto.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper for paginated deals endpoint
 */
data class DealsResponse(
    @SerializedName("deals")
    val deals: List<Deal>,

    @SerializedName("pagination")
    val pagination: Pagination?
)
