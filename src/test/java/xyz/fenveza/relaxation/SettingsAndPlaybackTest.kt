/*
 * Checks two flows through objects taken from Koin. A language change is refused before
 * auth(false) and accepted after it, when it is saved in the backend's single session and read
 * back by LocaleManager. Each of the seven playback reports in PlayVideoRepository is also
 * recorded by the backend, in call order.
 */
package xyz.fenveza.relaxation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent
import xyz.fenveza.relaxation.Utils.LocaleManager
import xyz.fenveza.relaxation.api.model.request.PlayVideoReq
import xyz.fenveza.relaxation.repository.PlayVideoRepository
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter
import xyz.fenveza.relaxation.ui.presenters.SettingsPresenter

class SettingsAndPlaybackTest : AppTest() {
    private val auth by lazy { KoinJavaComponent.get(AuthPresenter::class.java) }

    @Test
    fun languageChange() {
        val settings = KoinJavaComponent.get(SettingsPresenter::class.java)
        // Without a session the change answers false, and the locale below stays "en".
        assertFalse(settings.changeLanguage("de").await().data)
        val app = MyApplication.getInstance()
        assertEquals("en", LocaleManager.setLocale(app).resources.configuration.locales[0].language)

        auth.auth(false).await()
        assertTrue(settings.changeLanguage("de").await().data)
        // single() also fails the test unless exactly one session is open.
        assertEquals("de", backend.sessions.values.single()["language"].asString)
        assertEquals("de", LocaleManager.setLocale(app).resources.configuration.locales[0].language)
    }

    @Test
    fun playbackReportsCarryTheDeviceId() {
        auth.auth(false).await()
        val repository = KoinJavaComponent.get(PlayVideoRepository::class.java)
        // Each report is awaited before the next is sent, so the backend's list ends up in exactly
        // this order.
        val sent = listOf(repository::videoStarted, repository::videoPlaying, repository::videoPaused, repository::videoResumed,
            repository::videoSeeked, repository::videoFinished, repository::videoLocked).map { it(PlayVideoReq(5, 30)).await() }
        val names = listOf("VideoStarted", "VideoPlaying", "VideoPaused", "VideoResumed", "VideoSeeked", "VideoFinished", "VideoLocked")
        // The last answer echoes the whole recorded list, and the backend's own record under "1/5"
        // must hold the same names.
        assertEquals(names, sent.last().events)
        assertEquals(names, backend.events["1/5"]!!.map { it.asString })
    }
}
