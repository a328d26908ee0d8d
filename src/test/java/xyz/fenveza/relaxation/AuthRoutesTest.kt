/*
 * Runs each sign-in route through the injected AuthPresenter against a fresh test backend, and
 * checks what it leaves behind. A sign-in is checked in three places: the LOGGED flag, the
 * in-memory user and the stored user JSON. On a fresh backend accounts are numbered from 1 in
 * order of first sign-in. The device is registered only once.
 */
package xyz.fenveza.relaxation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent
import xyz.fenveza.relaxation.Provider.PrefManager
import xyz.fenveza.relaxation.entity.relax_app_model.User
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter
import xyz.fenveza.relaxation.util.Pref
import xyz.fenveza.relaxation.util.PrefService

class AuthRoutesTest : AppTest() {
    /**
     * Lazy, so the lookup happens on first use inside a test, from the Koin context the app
     * started.
     */
    private val presenter by lazy { KoinJavaComponent.get(AuthPresenter::class.java) }
    private val prefs by lazy { KoinJavaComponent.get(PrefService::class.java) }

    private fun signedInAs(id: Long) {
        assertEquals("TRUE", prefs.getString(Pref.LOGGED))
        assertEquals(id, MyApplication.getInstance().currentUser.id)
        assertEquals(id, User.getFromPref(prefs).id)
    }

    @Test
    fun passwordAcceptedAndRefused() {
        backend.addAccount("ann@example.com", "secret")
        // A wrong password gives data false, and the message is the server's "error" text.
        val refused = presenter.loginWithPassword("ann@example.com", "wrong").await()
        assertFalse(refused.data)
        assertEquals("Wrong email or password", refused.message)
        assertNull(MyApplication.getInstance().currentUser)
        assertTrue(presenter.loginWithPassword("ann@example.com", "secret").await().data)
        signedInAs(1)
        // The password route never sets IS_EMAIL_REGISTER.
        assertFalse(prefs.getBooleanFalse(PrefManager.IS_EMAIL_REGISTER))

        // Logging out drops the account; the device registers once and signs in anonymously.
        assertTrue(presenter.auth(true).await().data)
        assertTrue(presenter.auth(false).await().data)
        assertEquals("FALSE", prefs.getString(Pref.LOGGED))
        assertNull(MyApplication.getInstance().currentUser)
        // Logout's auth registered the device; the following auth reused the stored id, so one
        // registration in all.
        assertEquals(1, backend.devices.size)
    }

    @Test
    fun emailTwoStepAndSocial() {
        // A null LoginId here would mean the first step failed.
        val loginId = presenter.startLoginWithEmail("bob@example.com").await().data!!
        assertTrue(presenter.loginWithEmail(loginId).await().data)
        signedInAs(1)
        assertTrue(prefs.getBooleanFalse(PrefManager.IS_EMAIL_REGISTER))
        // The same LoginId is refused a second time.
        assertFalse(presenter.loginWithEmail(loginId).await().data)

        // An anonymous sign-in in between does not clear the account state; the Google sign-in
        // then makes account 2.
        assertTrue(presenter.auth(false).await().data)
        assertTrue(presenter.authGoogle("g-token").await().data)
        signedInAs(2)
        assertTrue(presenter.authAmazon("a-token").await().data)
        signedInAs(3)
        // The backend keys social accounts as platform:token.
        assertTrue(backend.accounts.containsKey("amazon:a-token"))
    }

    @Test
    fun storedSession() {
        // With no keys stored yet, the stored-session sign-in is refused.
        assertFalse(presenter.loginWithStoredSession(null, null, null).await().data)
        backend.addAccount("ann@example.com", "secret")
        presenter.loginWithPassword("ann@example.com", "secret").await()
        // Clearing the in-memory user lets signedInAs show that the stored session set it again.
        MyApplication.getInstance().setUser(null)
        prefs.storeGoogleSubs("{\"purchaseToken\":\"t\"}")
        // Null arguments fall back to the stored keys and the stored subscription JSON.
        assertTrue(presenter.loginWithStoredSession(null, null, null).await().data)
        signedInAs(1)
        assertEquals("{\"purchaseToken\":\"t\"}", backend.accounts["ann@example.com"]!!["google_subscription"].asString)
    }
}
