/*
 * Sign-in operations that answer as LiveData of a Resources, whose Boolean says whether a session
 * was set up. Email sign-in takes two steps: the LoginId from startLoginWithEmail is what
 * loginWithEmail takes.
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import xyz.fenveza.relaxation.api.model.LoginId
import xyz.fenveza.relaxation.api.model.Resources

interface AuthRepository {
    fun auth(isLogout: Boolean): LiveData<Resources<Boolean>>
    fun authGoogle(token: String): LiveData<Resources<Boolean>>
    fun authAmazon(token: String): LiveData<Resources<Boolean>>
    fun startLoginWithEmail(email: String): LiveData<Resources<LoginId?>>
    fun loginWithEmail(loginId: LoginId): LiveData<Resources<Boolean>>
    fun loginWithPassword(email: String, password: String): LiveData<Resources<Boolean>>
    fun loginWithStoredSession(googleSubscription: String?): LiveData<Resources<Boolean>>
}
