/*
 * Holds a playlist summary for Gson: an id, totals, a nested Category list and two more integer
 * fields, with underscored JSON keys renamed.
 */
package xyz.fenveza.relaxation.api.model

import com.google.gson.annotations.SerializedName

/**
 * totalDuration is a Long, unlike the Int totals, so it can hold values above Int.MAX_VALUE.
 */
data class PlayList(
    val id: Int,

    @SerializedName("total_playlists")
    val totalPlaylists: Int,

    @SerializedName("total_videos")
    val totalVideos: Int,

    @SerializedName("total_duration")
    val totalDuration: Long,

    @SerializedName("playlists")
    val playlists: ArrayList<Category> = ArrayList(),
    val premium: Int = 0,
    val url: Int = 0
) {
}
