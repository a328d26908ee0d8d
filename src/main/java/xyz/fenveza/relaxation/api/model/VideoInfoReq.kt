/*
 * Request data for one video by id; comments and fields have defaults.
 */
package xyz.fenveza.relaxation.api.model

data class VideoInfoReq(
    val id: Long,
    val comments: Int = 1,
    val fields: Fields = Fields(),
    val deviceId: String
)
