/*
 * On each button tap, reads the email and password fields and passes them to
 * AuthPresenter.loginWithPassword; the emitted result decides between finishing and a Toast.
 */
package xyz.fenveza.relaxation.ui.activities

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import org.koin.java.KoinJavaComponent
import xyz.fenveza.relaxation.R
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter

/**
 * Password login: RESULT_OK and close once signed in; a refusal shows the server's message.
 */
class LoginActivity : AppCompatActivity() {
    /**
     * Resolved lazily from the global Koin context; being a factory, each activity gets its own
     * presenter.
     */
    private val presenter: AuthPresenter by KoinJavaComponent.inject(AuthPresenter::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val email = findViewById<EditText>(R.id.email)
        val password = findViewById<EditText>(R.id.password)
        findViewById<Button>(R.id.button_login).setOnClickListener {
            // Each tap observes a new LiveData tied to this activity, so each tap's answer arrives
            // once and stops once the activity is destroyed.
            presenter.loginWithPassword(email.text.toString(), password.text.toString()).observe(this) {
                if (it.data) {
                    setResult(RESULT_OK)
                    finish()
                } else Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
