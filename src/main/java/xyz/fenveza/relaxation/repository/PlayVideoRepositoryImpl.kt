package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import xyz.fenveza.relaxation.api.Api
import xyz.fenveza.relaxation.api.AppRest
import xyz.fenveza.relaxation.api.model.VideoPlaying
import xyz.fenveza.relaxation.api.model.request.PlayVideoReq
import xyz.fenveza.relaxation.api.model.toJson
import xyz.fenveza.relaxation.util.PrefService

/**
 * Every event method below follows the same steps and returns a new LiveData per call, each
 * emitting only the server's reply.
 */
class PlayVideoRepositoryImpl(val prefService: PrefService): PlayVideoRepository {
    private val apiRest: Api = AppRest().api()

    /**
     * The request goes out only once the returned LiveData has an active observer. If observers
     * leave before it finishes, the block is cancelled after the timeout and rerun on
     * reactivation, so one event can be sent twice.
     */
    override fun videoStarted(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            val deviceId: String = prefService.getDeviceId().toString()
            // This overwrites any deviceId on the caller's own object.
            body.deviceId = deviceId

            // Serialize only after deviceId is set, or the JSON lacks it.
            val json: String = toJson(body)
            emit(apiRest.videoStarted(json))
        }

    override fun videoPlaying(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            val deviceId: String = prefService.getDeviceId().toString()
            body.deviceId = deviceId

            val json: String = toJson(body)
            emit(apiRest.videoPlaying(json))
        }

    override fun videoPaused(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            val deviceId: String = prefService.getDeviceId().toString()
            body.deviceId = deviceId

            val json: String = toJson(body)
            emit(apiRest.videoPaused(json))
        }

    override fun videoSeeked(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            val deviceId: String = prefService.getDeviceId().toString()
            body.deviceId = deviceId

            val json: String = toJson(body)
            emit(apiRest.videoSeeked(json))
        }

    override fun videoLocked(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            val deviceId: String = prefService.getDeviceId().toString()
            body.deviceId = deviceId

            val json: String = toJson(body)
            emit(apiRest.videoLocked(json))
        }

    override fun videoFinished(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            val deviceId: String = prefService.getDeviceId().toString()
            body.deviceId = deviceId

            val json: String = toJson(body)
            emit(apiRest.videoFinished(json))
        }

    override fun videoResumed(body: PlayVideoReq): LiveData<VideoPlaying> =
        liveData {
            val deviceId: String = prefService.getDeviceId().toString()
            body.deviceId = deviceId

            val json: String = toJson(body)
            emit(apiRest.videoResumed(json))
        }
}
