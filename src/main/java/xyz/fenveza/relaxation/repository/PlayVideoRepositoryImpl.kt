/*
 * Reports video playback events to the remote API, one method per event. Each method stamps the
 * caller's PlayVideoReq with the device id from PrefService, passes toJson(body) to the matching
 * Api call and emits the VideoPlaying reply through a LiveData made by the liveData coroutine
 * builder, so no request is sent until that LiveData gets an active observer.
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import xyz.fenveza.relaxation.api.Api
import xyz.fenveza.relaxation.api.AppRest
import xyz.fenveza.relaxation.api.model.VideoPlaying
import xyz.fenveza.relaxation.api.model.request.PlayVideoReq
import xyz.fenveza.relaxation.api.model.toJson
import xyz.fenveza.relaxation.util.PrefService

class PlayVideoRepositoryImpl(val prefService: PrefService): PlayVideoRepository {
    /**
     * Built once per repository, so every event method shares this one Api instance.
     */
    private val apiRest: Api = AppRest().api()

    override fun videoStarted(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            // Writes deviceId into the caller's own request object before serializing it, so the
            // id reaches the JSON and the change stays visible to the caller.
            body.deviceId = prefService.getDeviceId()

            emit(apiRest.videoStarted(toJson(body)))
        }

    override fun videoPlaying(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            body.deviceId = prefService.getDeviceId()

            emit(apiRest.videoPlaying(toJson(body)))
        }

    override fun videoPaused(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            body.deviceId = prefService.getDeviceId()

            emit(apiRest.videoPaused(toJson(body)))
        }

    override fun videoSeeked(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            body.deviceId = prefService.getDeviceId()

            emit(apiRest.videoSeeked(toJson(body)))
        }

    override fun videoLocked(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            body.deviceId = prefService.getDeviceId()

            emit(apiRest.videoLocked(toJson(body)))
        }

    override fun videoFinished(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            body.deviceId = prefService.getDeviceId()

            emit(apiRest.videoFinished(toJson(body)))
        }

    override fun videoResumed(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            body.deviceId = prefService.getDeviceId()

            emit(apiRest.videoResumed(toJson(body)))
        }
}
