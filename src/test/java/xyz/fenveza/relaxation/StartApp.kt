/*
 * Walks the app in one Robolectric test. Each started activity is built and printed, then the main
 * looper is idled for up to three seconds until another activity starts. If none does, finishing
 * screens are popped and their results handed down, or else the next scripted tap is applied to
 * the top screen. The walk ends when either screens or taps run out.
 */
package xyz.fenveza.relaxation

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The start command's host part: the backend stand-in up, the launcher activity from the manifest
 * started as Android starts it, and each screen it reaches printed with its visible texts.
 * -Daccount=email:password seeds an account; -Dtaps="A,Hint=text,B" taps the view or link showing
 * A, types text into the field hinted Hint, then taps B, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Flattens the view tree depth-first, parent before children, so lookups find the first match
     * in layout order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun show(activity: Activity) {
        println("== screen ${activity.javaClass.simpleName}")
        views(activity.window.decorView).filter { it.isShown }.forEach {
            // Skips text views with neither text nor hint, and prints an empty field's hint in
            // brackets.
            if (it is TextView && (it.text.isNotEmpty() || it.hint != null)) println("   ${it.text.ifEmpty { "[${it.hint}]" }}")
            if (it is WebView) shadowOf(it).lastLoadData?.let { page -> println("   [web] ${page.data}") }
        }
    }

    /**
     * Maps the words each clickable span covers to that span, so a link inside a longer text can
     * be tapped by its words. Non-Spanned text gives no links, and two spans over the same words
     * keep the last.
     */
    private fun links(view: TextView) = (view.text as? Spanned)?.let { text ->
        text.getSpans(0, text.length, ClickableSpan::class.java).associateBy { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
    } ?: emptyMap()

    private fun tap(activity: Activity, what: String) {
        println("-- tap $what")
        val texts = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }
        // Splits at the first "=", so "Email=a=b" types "a=b" into the visible EditText hinted
        // Email. If no field has that hint, first() throws.
        if ("=" in what) return texts.filterIsInstance<EditText>().first { it.hint == what.substringBefore("=") }.setText(what.substringAfter("="))
        texts.firstOrNull { it.text.toString() == what }?.let { view ->
            var clickable: View = view
            // Climbs to the nearest clickable ancestor, since the text view itself may not take
            // clicks.
            while (!clickable.isClickable) clickable = clickable.parent as View
            return clickable.performClick().let {}
        }
        // As a last resort a link with that text is clicked, and if nothing matches,
        // firstNotNullOf throws and ends the run.
        texts.firstNotNullOf { view -> links(view)[what]?.let { it to view } }.let { (link, view) -> link.onClick(view) }
    }

    @Test
    fun start() {
        val backend = BackendStandIn()
        System.setProperty("relaxation.api.url", backend.url())
        System.getProperty("account")?.takeIf { it.isNotEmpty() }?.split(":")?.let { backend.addAccount(it[0], it[1]) }
        val app = RuntimeEnvironment.getApplication()
        val taps = System.getProperty("taps", "").split(",").filter { it.isNotEmpty() }.toMutableList()
        val screens = mutableListOf<Activity>()
        var next = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var toast: CharSequence? = null
        while (true) {
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                screens += Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                show(screens.last())
            }
            val end = System.currentTimeMillis() + 3000
            next = null
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle()
                Thread.sleep(20)
                next = shadowOf(app).nextStartedActivity
            }
            // Pops finishing screens from the top, handing each one's result code and intent to
            // the screen below, which is then printed again.
            while (next == null && screens.isNotEmpty() && screens.last().isFinishing) {
                val done = screens.removeAt(screens.size - 1)
                println("-- ${done.javaClass.simpleName} closed with result ${shadowOf(done).resultCode}")
                screens.lastOrNull()?.let { shadowOf(it).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent); show(it) }
            }
            // Prints a toast only when the latest toast text differs from the last one printed.
            if (ShadowToast.getTextOfLatestToast() != toast) toast = ShadowToast.getTextOfLatestToast().also { println("   [toast] $it") }
            if (next == null) tap(screens.lastOrNull() ?: break, taps.removeFirstOrNull() ?: break)
        }
        println("backend: ${backend.devices.size} device(s) registered, ${backend.sessions.size} session(s) open")
        backend.stop()
    }
}
