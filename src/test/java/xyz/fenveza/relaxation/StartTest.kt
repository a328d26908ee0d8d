/*
 * Drives SplashActivity to HomeActivity twice. The first run must register one device and open one
 * session with no user. After a password login and clearing the user, the second run must reuse
 * that device and restore the user. A purchase posted on the billing lifecycle must then reach the
 * backend account as its token.
 */
package xyz.fenveza.relaxation

import android.content.Intent
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import xyz.fenveza.relaxation.ui.activities.HomeActivity
import xyz.fenveza.relaxation.ui.activities.SplashActivity
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter

class StartTest : AppTest() {
    private fun splashReachesHome(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("video", 7L)).setup().get()
        // The wait passes only once HomeActivity starts carrying the splash intent's video extra
        // 7. Any other target fails the assertion inside the wait.
        waitFor { shadowOf(splash).nextStartedActivity?.also { assertEquals(HomeActivity::class.java.name, it.component!!.className); assertEquals(7L, it.getLongExtra("video", 0)) } != null }
        return splash.intent
    }

    @Test
    fun freshInstallThenStoredSession() {
        splashReachesHome()
        assertEquals(1, backend.devices.size)
        assertEquals(1, backend.sessions.size)
        assertNull(MyApplication.getInstance().currentUser)

        backend.addAccount("ann@example.com", "secret")
        KoinJavaComponent.get(AuthPresenter::class.java).loginWithPassword("ann@example.com", "secret").await()
        // Clearing only the in-memory user lets the next start show whether the user is restored.
        MyApplication.getInstance().setUser(null)
        splashReachesHome()
        assertEquals(1, backend.devices.size)
        assertNotNull(MyApplication.getInstance().currentUser)

        // A purchase the billing lifecycle reports goes to the server with its token.
        MyApplication.getInstance().billingClientLifecycle.purchaseUpdateEvent.postValue(
            listOf(Purchase("""{"productId":"roads_month_hd","purchaseToken":"token-1"}""", "")))
        waitFor { backend.accounts["ann@example.com"]!!.get("google_subscription")?.asString == "token-1" }
    }
}
