/*
 * Drives LoginActivity through a refused and then an accepted password, checking the Toast, the
 * result code and the signed-in user.
 */
package xyz.fenveza.relaxation

import android.app.Activity
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import xyz.fenveza.relaxation.ui.activities.LoginActivity

class LoginActivityTest : AppTest() {
    @Test
    fun passwordLoginReturnsOk() {
        backend.addAccount("ann@example.com", "secret")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email).setText("ann@example.com")
        login.findViewById<EditText>(R.id.password).setText("wrong")
        login.findViewById<android.view.View>(R.id.button_login).performClick()
        // The Toast text comes from the server's refusal, so the test waits for it.
        waitFor { ShadowToast.getTextOfLatestToast() == "Wrong email or password" }
        // A refusal keeps the screen open for another try.
        assertFalse(login.isFinishing)

        login.findViewById<EditText>(R.id.password).setText("secret")
        login.findViewById<android.view.View>(R.id.button_login).performClick()
        waitFor { login.isFinishing }
        // Success closes the screen with RESULT_OK, and the first account on a fresh backend has
        // id 1.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(1L, MyApplication.getInstance().currentUser.id)
    }
}
