/*
 * A playback request body: position starts at 0, and deviceId is mutable and starts empty.
 */
package xyz.fenveza.relaxation.api.model.request

data class PlayVideoReq(
    val id: Long,
    val position: Int = 0,
    var deviceId: String = ""
)
