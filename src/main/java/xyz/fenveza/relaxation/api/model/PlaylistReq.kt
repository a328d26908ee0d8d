/*
 * Models a request body for Gson, with nested objects for per-playlist field settings and for a
 * video block with its own field settings; deviceId is the only property without a default, so
 * callers must supply it and may leave the rest as set here.
 */
package xyz.fenveza.relaxation.api.model

import com.google.gson.annotations.SerializedName

data class PlaylistReq(
    val general: Int = 1,
    val new: Int = 1,
    val favorites: Int = 1,
    val statistic: Int = 1,
    val offset: Int = 0,
    val count: Int = Int.MAX_VALUE,
    @SerializedName("playlists_fields")
    val playlistsFields: PlaylistsFields = PlaylistsFields(),
    val videos: Videos = Videos(),
    val deviceId: Long
) {
    data class PlaylistsFields(
        val id: Int = 0,
        val name: Int = 200,
        val description: Int = 200,
        val free: Int = 0,
        val duration: Long = 0,
        val pictures: ArrayList<Int> = arrayListOf(1280),
        @SerializedName("videos_count")
        val videosCount: Int = 0,
        val url: Int = 0,
        var premium: Int = 0,
        @SerializedName("trailer_id")
        var trailerId: Int = 0
    )

    data class Videos(
        val count: Int = 8,
        val fields: Fields = Fields()
    ) {
        data class Fields(
            val id: Int = 0,
            val name: Int = 0,
            val duration: Int = 0,
            val hdr: Int = 0,
            val free: Int = 0,
            val pictures: ArrayList<Int> = arrayListOf(1280),
            val position: Int = 0,
            val url: Int = 0
        )
    }

}
