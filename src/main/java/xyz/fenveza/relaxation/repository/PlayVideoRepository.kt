/*
 * One method per playback state change. Each takes the video's PlayVideoReq and yields LiveData of
 * the VideoPlaying events held for that device and video.
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import xyz.fenveza.relaxation.api.model.VideoPlaying
import xyz.fenveza.relaxation.api.model.request.PlayVideoReq

interface PlayVideoRepository {
    fun videoStarted(body: PlayVideoReq): LiveData<VideoPlaying>
    fun videoPlaying(body: PlayVideoReq): LiveData<VideoPlaying>
    fun videoPaused(body: PlayVideoReq): LiveData<VideoPlaying>
    fun videoSeeked(body: PlayVideoReq): LiveData<VideoPlaying>
    fun videoLocked(body: PlayVideoReq): LiveData<VideoPlaying>
    fun videoFinished(body: PlayVideoReq): LiveData<VideoPlaying>
    fun videoResumed(body: PlayVideoReq): LiveData<VideoPlaying>
}
