/*
 * Each DeviceReq() gets a new random UUID unless the caller passes a stored id. The platform is
 * "Amazon" when MyApplication.isFire() returns true and "Android" otherwise.
 */
package xyz.fenveza.relaxation.api.model

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.util.UUID
import xyz.fenveza.relaxation.MyApplication

data class DeviceReq(
    @SerializedName("device_unique_id") val devUid: String = UUID.randomUUID().toString(),
    @SerializedName("platform") val platform: String = if (MyApplication.isFire()) "Amazon" else "Android",
    @SerializedName("name") val deviceName: String = Build.DEVICE,
    @SerializedName("data_array") val deviceInfo: DeviceInfo = DeviceInfo()
)
