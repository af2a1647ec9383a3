package com.bravoto.app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Deal data model matching the backend API structure
 */
@Parcelize
data class Deal(
    @SerializedName("id")
    val id: Int,

    @SerializedName("threadID")
    val threadID: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("url")
    val url: String,

    @SerializedName("category")
    val category: String?,

    @SerializedName("rating")
    val rating: Double,

    @SerializedName("replies")
    val replies: Int,

    @SerializedName("poster")
    val poster: String?,

    @SerializedName("postedDate")
    val postedDate: String?,

    @SerializedName("lastReplyDate")
    val lastReplyDate: String?,

    @SerializedName("images")
    val images: List<String>?,

    @SerializedName("content")
    val content: String?,

    @SerializedName("extractedAt")
    val extractedAt: String?
) : Parcelable {

    /**
     * Get the first image URL or null if none available
     */
    val firstImage: String? get() = images?.firstOrNull()

    /**
     * Get rating halved, for a 5-star display
     */
    val starRating: Float get() = (rating / 2.0).toFloat()

    /**
     * Check if deal is highly rated (rating 8.0+ and at least 50 replies)
     */
    val isHighlyRated: Boolean get() = rating >= 8.0 && replies >= 50

    /**
     * Check if deal is hot (rating 9.0+)
     */
    val isHotDeal: Boolean get() = rating >= 9.0
}
