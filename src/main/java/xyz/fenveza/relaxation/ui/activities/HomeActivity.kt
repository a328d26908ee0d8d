/*
 * A screen made of one button, labelled from R.string.subscribe, that opens
 * GooglePlayBillingActivity on each tap; no layout file is used.
 */
package xyz.fenveza.relaxation.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import xyz.fenveza.relaxation.R
import xyz.fenveza.relaxation.purchase.GooglePlayBillingActivity

class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            setText(R.string.subscribe)
            setOnClickListener { startActivity(Intent(this@HomeActivity, GooglePlayBillingActivity::class.java)) }
        })
    }
}
