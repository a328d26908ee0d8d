/*
 * Gson model for the AppSettings reply. The snake_case JSON keys map to camelCase fields, and the
 * two Any fields take whatever structure the JSON holds.
 */
package xyz.fenveza.relaxation.api.model

import com.google.gson.annotations.SerializedName

data class AppSettings(
    @SerializedName("ad_interval") val adInterval: Long,
    @SerializedName("watch_trailer") val watchTrailer: Any,
    @SerializedName("inactivity_time") val inactivityTime: Long,
    @SerializedName("inactivity_message_time") val inactivityMessageTime: Long,
    val languages: Any
)
