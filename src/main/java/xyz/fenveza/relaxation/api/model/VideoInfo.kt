/*
 * Holds a video response as Gson parses it: one wrapper object around a video with its links,
 * pictures, counters and comments.
 */
package xyz.fenveza.relaxation.api.model

import com.google.gson.annotations.SerializedName
import xyz.fenveza.relaxation.entity.Comment

data class VideoInfo(
    val video: Video
) {
    /**
     * Only reaction is declared var, so it alone can be updated after parsing.
     */
    data class Video(
        val name: String,
        val description: String,
        val links: Links,
        val pictures: Pictures,
        val duration: Int,
        val position: Int,
        @SerializedName("reactions_positive")
        val reactionsPositive: Int,
        @SerializedName("reactions_negative")
        val reactionsNegative: Int,
        var reaction: Int,
        @SerializedName("in_favorites")
        val inFavorites: Int,
        val locked: Int,
        val comments: List<Comment>,
        val commentsCount: Int
    ) {
        /**
         * Each URL comes from the JSON key in its annotation; x2160 is filled from key "0", not
         * "2160".
         */
        data class Links(
            @SerializedName("1080")
            val x1080: String,
            @SerializedName("0")
            val x2160: String,
            @SerializedName("720")
            val x720: String,
            @SerializedName("1440")
            val x1440: String
        )

        data class Pictures(
            @SerializedName("640")
            val x640: String,
            @SerializedName("1920")
            val x1920: String
        )
    }
}
