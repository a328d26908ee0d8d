/*
 * The defaults read the SDK level, locale language and build model, manufacturer and brand at
 * construction, next to a fixed build string.
 */
package xyz.fenveza.relaxation.api.model

import android.os.Build
import java.util.Locale

data class DeviceInfo(
    val build: String ="0.9-109",
    val API: String = Build.VERSION.SDK_INT.toString(),
    val language: String = Locale.getDefault().language,
    val deviceModel: String  = Build.MODEL,
    val deviceVendor: String = Build.MANUFACTURER,
    val deviceBrand: String = Build.BRAND
)
