package xyz.fenveza.relaxation.api.model

import com.google.gson.annotations.SerializedName
import xyz.fenveza.relaxation.entity.relax_app_model.User
import xyz.fenveza.relaxation.util.Pref

data class DeviceId(@SerializedName("device_id") val deviceId: Long)

/**
 * A session's keys; an account's sign-in also carries its user, an anonymous one none.
 */
data class ClientKey(
    @SerializedName(Pref.OPEN_KEY) val openKey: String,
    @SerializedName(Pref.PRIVATE_KEY) val privateKey: String,
    val user: User?
)

data class LoginId(@SerializedName("login_id") val loginId: String)

data class PrivacyResponse(val description: String)

data class Time(val time: Long)

/**
 * The playback events the server holds for this device and video, oldest first.
 */
data class VideoPlaying(val events: List<String>)

class ChannelStat

class FavoritesResponse

class Reaction

class Videos

class Category
