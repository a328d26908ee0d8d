/*
 * Drives GooglePlayBillingActivity against the test backend. The first test covers the plan list,
 * the sign-in step a purchase takes when signed out, and a completed purchase; the second covers
 * the status text for a held, an on-hold and an other-platform subscription; the third covers the
 * two links in the terms text. Account fields are changed on the backend's JSON object for the
 * user, so pages opened later show them.
 */
package xyz.fenveza.relaxation

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import xyz.fenveza.relaxation.purchase.GooglePlayBillingActivity
import xyz.fenveza.relaxation.ui.activities.LoginActivity
import xyz.fenveza.relaxation.ui.activities.PolicyActivity
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter
import xyz.fenveza.relaxation.util.Pref
import xyz.fenveza.relaxation.util.PrefService

class BillingTest : AppTest() {
    /**
     * setup() takes the activity through creation, start and resume before the test reads it.
     */
    private fun open(): GooglePlayBillingActivity = Robolectric.buildActivity(GooglePlayBillingActivity::class.java).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun signIn() {
        KoinJavaComponent.get(AuthPresenter::class.java).loginWithPassword("ann@example.com", "secret").await()
    }

    @Test
    fun plansThenLoginThenPurchase() {
        backend.addAccount("ann@example.com", "secret")
        val billing = open()
        // Plans are listed before any sign-in; the first title is its product id.
        assertEquals("roads_month_hd", billing.text(R.id.subs_title_1))
        assertEquals(" a year", billing.text(R.id.subs_desc_4))

        // Signed out, a purchase first opens LoginActivity for a result.
        billing.findViewById<View>(R.id.first_purchase).performClick()
        val login = shadowOf(billing).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        signIn()
        // Delivering RESULT_OK resumes the purchase; with no purchase queued the flow ends as
        // cancelled.
        shadowOf(billing).receiveResult(login, Activity.RESULT_OK, null)
        assertEquals("Subscription Canceled", ShadowToast.getTextOfLatestToast())

        // queuePurchase lets the next purchase flow return a purchase, here for the second plan.
        BillingClient.queuePurchase()
        billing.findViewById<View>(R.id.second_purchase).performClick()
        // The purchase is sent to the server before the page closes, so the test waits.
        waitFor { billing.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(billing).resultCode)
        val stored = KoinJavaComponent.get(PrefService::class.java).getString(Pref.GOOGLE_SUBSCRIPTION)
        assertTrue(stored.contains("roads_month_uhd"))
        // The JSON stored locally is the same JSON the server now holds for the account.
        assertEquals(stored, backend.accounts["ann@example.com"]!!["google_subscription"].asString)
    }

    @Test
    fun statusPages() {
        val user = backend.addAccount("ann@example.com", "secret")
        // Property names match User's serialized fields; active_to is in milliseconds.
        user.addProperty("paid", 1)
        user.addProperty("platform_pay", "GooglePlay")
        user.addProperty("subs_status", "CANCELED")
        user.addProperty("licence_period", "month")
        user.addProperty("max_resolution", 2160)
        user.addProperty("active_to", 1_900_000_000_000)
        signIn()
        var billing = open()
        // 2160 is above 1080, so UHD; "month" gives the period label; CANCELED counts as a held
        // status.
        assertEquals("Subscription UHD, a month, renewed by Google Play\n\nStatus: CANCELED", billing.text(R.id.text_subs_name))
        assertTrue(billing.text(R.id.text_subs_date).startsWith("Active till "))
        // A canceled subscription offers resubscribing, and the other-platform note stays hidden.
        assertTrue(billing.findViewById<View>(R.id.text_resubscribe).isShown)
        assertFalse(billing.findViewById<View>(R.id.text_subs_platform).isShown)

        user.addProperty("paid", 0)
        user.addProperty("subs_status", "ON_HOLD")
        // The changed account exists only on the server, so the page shows it once its fetch
        // answers.
        billing = open()
        waitFor { billing.findViewById<View>(R.id.button_subs).isShown }
        // Paid 0 with ON_HOLD shows the fix button and the on-hold status line.
        assertEquals("Fix now", billing.text(R.id.button_subs))
        assertEquals("Status: on hold", billing.text(R.id.text_subs_name))

        user.addProperty("paid", 1)
        user.addProperty("platform_pay", "Roku")
        billing = open()
        waitFor { billing.findViewById<View>(R.id.text_subs_platform).isShown }
        // Paid on a platform other than Google Play, the name line names that platform and the
        // platform note is shown.
        assertEquals("Subscription UHD, a month (paid on Roku)", billing.text(R.id.text_subs_name))
    }

    @Test
    fun linksOpenPolicy() {
        val billing = open()
        val terms = billing.findViewById<TextView>(R.id.subscriptions_terms)
        val text = terms.text as Spanned
        // Spans are sorted by start, so the first is the terms link and the second the privacy
        // link.
        val (toTerms, toPrivacy) = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        toTerms.onClick(terms)
        val first = shadowOf(billing).nextStartedActivity
        assertEquals(PolicyActivity::class.java.name, first.component!!.className)
        // The terms link marks its intent with R.id.term_and_services under that same name; the
        // privacy link carries no such extra.
        assertEquals(R.id.term_and_services, first.getIntExtra("R.id.term_and_services", 0))
        toPrivacy.onClick(terms)
        assertFalse(shadowOf(billing).nextStartedActivity.hasExtra("R.id.term_and_services"))
    }
}
