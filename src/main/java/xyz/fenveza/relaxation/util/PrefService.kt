package xyz.fenveza.relaxation.util

import android.content.Context
import xyz.fenveza.relaxation.Provider.PrefManager

/**
 * Koin's view of the app's preferences: the same file, and the same keys, as PrefManager.
 */
class PrefService(context: Context) : PrefManager(context) {
    fun getDeviceId(): String = getString(Pref.DEVICE_TOKEN)

    fun isLoggedIn(): Boolean = getString(Pref.LOGGED) == "TRUE"

    fun storeGoogleSubs(json: String) = setString(Pref.GOOGLE_SUBSCRIPTION, json)
}
