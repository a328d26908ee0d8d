/*
 * Signs the device in to the server in several ways and keeps the session in preferences. Every
 * route except startLoginWithEmail runs through signIn, which wraps the call in resourceOf and,
 * only once it returns, stores the key pair. For an account it also stores the user as JSON, its
 * id under ID_USER, and the app's in-memory user. Calls send the stored device id or key pair that
 * earlier sign-ins saved.
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import xyz.fenveza.relaxation.MyApplication
import xyz.fenveza.relaxation.Provider.PrefManager
import xyz.fenveza.relaxation.api.Api
import xyz.fenveza.relaxation.api.AppRest
import xyz.fenveza.relaxation.api.model.ClientKey
import xyz.fenveza.relaxation.api.model.DeviceReq
import xyz.fenveza.relaxation.api.model.LoginId
import xyz.fenveza.relaxation.api.model.Resources
import xyz.fenveza.relaxation.api.model.resourceOf
import xyz.fenveza.relaxation.api.model.toJson
import xyz.fenveza.relaxation.entity.relax_app_model.User
import xyz.fenveza.relaxation.util.Pref
import xyz.fenveza.relaxation.util.PrefService

/**
 * Each sign-in stores the session keys it gets; an account's sign-in also stores its user and
 * marks the device LOGGED.
 */
class AuthRepositoryImpl(val prefService: PrefService) : AuthRepository {
    private val apiRest: Api = AppRest().api()

    override fun auth(isLogout: Boolean): LiveData<Resources<Boolean>> = signIn {
        // Clearing happens before any network call, so a logout drops the account locally even
        // when the anonymous sign-in that follows fails.
        if (isLogout) {
            prefService.setString(Pref.LOGGED, "FALSE")
            prefService.setString(User.PREF_KEY, "")
            prefService.setBoolean(PrefManager.IS_EMAIL_REGISTER, false)
            MyApplication.getInstance().setUser(null)
        }
        // The device registers once; its id is kept for every later call.
        if (prefService.getDeviceId().isEmpty()) {
            // If registration throws, resourceOf turns it into false and nothing is saved, so the
            // next auth tries again.
            prefService.setString(Pref.DEVICE_TOKEN, apiRest.registerDevice(toJson(DeviceReq())).deviceId.toString())
        }
        apiRest.loginAnonymous(toJson(mapOf("device_id" to prefService.getDeviceId())))
    }

    override fun authGoogle(token: String) = socialLogin("google", token)

    override fun authAmazon(token: String) = socialLogin("amazon", token)

    private fun socialLogin(platform: String, token: String) = signIn {
        apiRest.loginWithSocial(toJson(mapOf("device_id" to prefService.getDeviceId(), "platform" to platform, "token" to token)))
    }

    override fun startLoginWithEmail(email: String): LiveData<Resources<LoginId?>> = liveData {
        // Not routed through signIn: this stores nothing and, on failure, emits null data with the
        // message.
        emit(resourceOf(null) { apiRest.startLoginWithEmail(toJson(mapOf("email" to email))) })
    }

    override fun loginWithEmail(loginId: LoginId) = signIn {
        // The flag is set once the server accepts the LoginId and before signIn stores keys; a
        // refused id leaves it as it was.
        apiRest.loginWithEmail(toJson(loginId)).also { prefService.setBoolean(PrefManager.IS_EMAIL_REGISTER, true) }
    }

    override fun loginWithPassword(email: String, password: String) = signIn {
        apiRest.loginWithPassword(toJson(mapOf("email" to email, "password" to password)))
    }

    override fun loginWithStoredSession(googleSubscription: String?) = signIn {
        apiRest.loginWithStoredSession(toJson(mapOf(
            Pref.OPEN_KEY to prefService.getString(Pref.OPEN_KEY),
            Pref.PRIVATE_KEY to prefService.getString(Pref.PRIVATE_KEY),
            Pref.GOOGLE_SUBSCRIPTION to (googleSubscription ?: prefService.getString(Pref.GOOGLE_SUBSCRIPTION))
        )))
    }

    private fun signIn(call: suspend () -> ClientKey): LiveData<Resources<Boolean>> = liveData {
        emit(resourceOf(false) {
            val key = call()
            prefService.setString(Pref.OPEN_KEY, key.openKey)
            prefService.setString(Pref.PRIVATE_KEY, key.privateKey)
            // An anonymous key carries no user, so LOGGED and the stored user keep whatever they
            // held.
            if (key.user != null) {
                prefService.setString(Pref.LOGGED, "TRUE")
                prefService.setString(User.PREF_KEY, toJson(key.user))
                prefService.setString("ID_USER", key.user.id.toString())
                MyApplication.getInstance().setUser(key.user)
            }
            true
        })
    }
}
