/*
 * Declares the backend calls as a Retrofit interface. Each method is a POST to the base URL with
 * an action query parameter that picks the operation, and Gson parses the reply into the declared
 * model. Most methods send one form field, jsonData, holding a JSON string the caller has already
 * serialized. Since the "." path resolves against the base URL, that URL must end with a slash.
 * All methods but addVideoComment suspend, so they must be called from a coroutine.
 */
package xyz.fenveza.relaxation.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import xyz.fenveza.relaxation.api.model.AppSettings
import xyz.fenveza.relaxation.api.model.ChannelStat
import xyz.fenveza.relaxation.api.model.ClientKey
import xyz.fenveza.relaxation.api.model.DeviceId
import xyz.fenveza.relaxation.api.model.FavoritesResponse
import xyz.fenveza.relaxation.api.model.LoginId
import xyz.fenveza.relaxation.api.model.PlayList
import xyz.fenveza.relaxation.api.model.PrivacyResponse
import xyz.fenveza.relaxation.api.model.Reaction
import xyz.fenveza.relaxation.api.model.Time
import xyz.fenveza.relaxation.api.model.VideoInfo
import xyz.fenveza.relaxation.api.model.VideoPlaying
import xyz.fenveza.relaxation.api.model.Videos
import xyz.fenveza.relaxation.api.model.request.CommentResponse

interface Api {

    @POST(".?action=AppSettings")
    suspend fun appSettings(): AppSettings


    /**
     * Retrofit only URL-encodes the string into jsonData, so malformed JSON reaches the server
     * unchanged.
     */
    @POST(".?action=RegisterDevice")
    @FormUrlEncoded
    suspend fun registerDevice(@Field("jsonData") data: String): DeviceId

    /**
     * The login and register calls here and further down all return a ClientKey, so a caller
     * handles every sign-in path the same way.
     */
    @POST(".?action=LoginAnonymous")
    @FormUrlEncoded
    suspend fun loginAnonymous(@Field("jsonData") data: String): ClientKey

    @POST(".?action=LoginWithSocial")
    @FormUrlEncoded
    suspend fun loginWithSocial(@Field("jsonData") data: String): ClientKey

    @POST(".?action=LoginWithStoredSession")
    @FormUrlEncoded
    suspend fun loginWithStoredSession(@Field("jsonData") data: String): ClientKey

    @POST(".?action=GetVideos")
    @FormUrlEncoded
    suspend fun getVideos(@Field("jsonData") data: String): Videos

    @POST(".?action=GetVideoInfo")
    @FormUrlEncoded
    suspend fun getVideoInfo(@Field("jsonData") data: String): VideoInfo


    /**
     * Like appSettings, this sends no form field.
     */
    @POST(".?action=GetChannelStat")
    suspend fun getChannelStat(): ChannelStat

    /**
     * The seven Video* calls from here on share the VideoPlaying reply and differ only in the
     * action name.
     */
    @POST(".?action=VideoStarted")
    @FormUrlEncoded
    suspend fun videoStarted(@Field("jsonData") data: String): VideoPlaying

    @POST(".?action=VideoPlaying")
    @FormUrlEncoded
    suspend fun videoPlaying(@Field("jsonData") data: String): VideoPlaying

    @POST(".?action=VideoPaused")
    @FormUrlEncoded
    suspend fun videoPaused(@Field("jsonData") data: String): VideoPlaying

    @POST(".?action=VideoResumed")
    @FormUrlEncoded
    suspend fun videoResumed(@Field("jsonData") data: String): VideoPlaying

    @POST(".?action=VideoSeeked")
    @FormUrlEncoded
    suspend fun videoSeeked(@Field("jsonData") data: String): VideoPlaying

    @POST(".?action=VideoFinished")
    @FormUrlEncoded
    suspend fun videoFinished(@Field("jsonData") data: String): VideoPlaying

    @POST(".?action=VideoLocked")
    @FormUrlEncoded
    suspend fun videoLocked(@Field("jsonData") data: String): VideoPlaying

    /**
     * Adding and removing a favorite share FavoritesResponse, and the two reaction calls below
     * share Reaction.
     */
    @POST(".?action=AddToFavorites")
    @FormUrlEncoded
    suspend fun addToFavorites(@Field("jsonData") data: String): FavoritesResponse

    @POST(".?action=RemoveFromFavorites")
    @FormUrlEncoded
    suspend fun removeFromFavorites(@Field("jsonData") data: String): FavoritesResponse

    @POST(".?action=AddReaction")
    @FormUrlEncoded
    suspend fun addReaction(@Field("jsonData") data: String): Reaction

    @POST(".?action=RemoveReaction")
    @FormUrlEncoded
    suspend fun removeReaction(@Field("jsonData") data: String): Reaction

    @POST(".?action=EditPersonalData")
    @FormUrlEncoded
    suspend fun editPersonalData(@Field("jsonData") data: String): Time

    @POST(".?action=LoginWithEmail")
    @FormUrlEncoded
    suspend fun loginWithEmail(@Field("jsonData") data: String): ClientKey

    @POST(".?action=RegisterWithPassword")
    @FormUrlEncoded
    suspend fun registerWithPassword(@Field("jsonData") data: String): ClientKey

    @POST(".?action=LoginWithPassword")
    @FormUrlEncoded
    suspend fun loginWithPassword(@Field("jsonData") data: String): ClientKey

    /**
     * Returns a LoginId rather than a ClientKey, unlike the other login calls.
     */
    @POST(".?action=StartLoginWithEmail")
    @FormUrlEncoded
    suspend fun startLoginWithEmail(@Field("jsonData") data: String): LoginId


    @POST(".?action=getPlaylists")
    @FormUrlEncoded
    suspend fun getPlayList(@Field("jsonData") data: String): PlayList



    /**
     * Not a suspend function, so nothing is sent until the returned Call is executed or enqueued.
     * HTTP errors then arrive in the Response or callback instead of as thrown exceptions.
     */
    @POST(".?action=AddVideoComment")
    @FormUrlEncoded
    fun addVideoComment(@Field("jsonData") data: String): Call<CommentResponse>

    /**
     * Declares no return type, so Retrofit does not parse the reply body. The action name differs
     * from getPlayList's above only in letter case.
     */
    @POST(".?action=GetPlaylists")
    @FormUrlEncoded
    suspend fun getPlaylists(@Field("jsonData") data: String)

    @POST(".?action=GetVideoComments")
    @FormUrlEncoded
    suspend fun getVideoComments(@Field("jsonData") data: String)

    /**
     * The article reply is parsed into PrivacyResponse.
     */
    @POST(".?action=GetArticle")
    @FormUrlEncoded
    suspend fun getArticle(@Field("jsonData") data: String): PrivacyResponse
}
