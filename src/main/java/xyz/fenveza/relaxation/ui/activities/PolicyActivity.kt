/*
 * Shows the terms of service or the privacy policy as HTML in a WebView under a matching toolbar
 * title. An int intent extra picks which presenter result is observed, and one shared observer
 * loads each delivered description into the web view, which onCreate finds before observing
 * starts.
 */
package xyz.fenveza.relaxation.ui.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import org.koin.java.KoinJavaComponent
import xyz.fenveza.relaxation.R
import xyz.fenveza.relaxation.api.model.PrivacyResponse
import xyz.fenveza.relaxation.ui.presenters.PrivacyPresenter

class PolicyActivity : AppCompatActivity() {
    private val presenter: PrivacyPresenter by KoinJavaComponent.inject(PrivacyPresenter::class.java)

    /**
     * Skips null responses and a missing web view; otherwise loads the description as UTF-8 HTML.
     */
    private val observer: Observer<PrivacyResponse> = Observer {
        if (it != null && webView != null) {
            Log.e("observer", "${it.description}")
            webView!!.loadData(it.description, "text/html; charset=utf-8", "UTF-8");
        }
    }

    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        webView = findViewById(R.id.web_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        webView?.settings?.javaScriptEnabled = true

        // An extra equal to R.id.term_and_services selects the terms; a missing extra reads as 0
        // and falls to the privacy policy.
        if (intent.getIntExtra("R.id.term_and_services", 0) == R.id.term_and_services) {
            toolbar.title = resources.getString(R.string.term_and_services)
            presenter.getTermOfService().observe(this, observer)
        } else {
            toolbar.title = resources.getString(R.string.policy_privacy)
            presenter.getPrivacyPolicy().observe(this, observer)
        }
        setSupportActionBar(toolbar)
        // Must follow setSupportActionBar, since the action bar is only set there.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }


    override fun onBackPressed() {
        super.onBackPressed();
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
