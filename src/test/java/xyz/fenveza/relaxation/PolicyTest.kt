/*
 * Opens PolicyActivity twice and checks that the toolbar title and the HTML loaded into its
 * WebView agree. An intent carrying the term_and_services extra gives the Terms of Service, and an
 * empty intent gives the Privacy Policy.
 */
package xyz.fenveza.relaxation

import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import xyz.fenveza.relaxation.ui.activities.PolicyActivity

class PolicyTest : AppTest() {
    private fun page(intent: Intent): Pair<CharSequence, String> {
        val policy = Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
        val web = policy.findViewById<WebView>(R.id.web_view)
        // Waits until the WebView's shadow has recorded loaded data, because the return line
        // dereferences it.
        waitFor { shadowOf(web).lastLoadData != null }
        return policy.findViewById<Toolbar>(R.id.toolbar).title to shadowOf(web).lastLoadData.data
    }

    @Test
    fun eachTitleShowsItsOwnArticle() {
        val (termsTitle, terms) = page(Intent().putExtra("R.id.term_and_services", R.id.term_and_services))
        assertEquals("Terms of Service", termsTitle)
        assertTrue(terms.contains("<h1>Terms of Service</h1>"))
        val (privacyTitle, privacy) = page(Intent())
        assertEquals("Privacy Policy", privacyTitle)
        assertTrue(privacy.contains("<h1>Privacy Policy</h1>"))
    }
}
