package xyz.fenveza.relaxation

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.BackendStandIn
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets its own backend stand-in, and stops Koin, whose context is global.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn()
        System.setProperty("relaxation.api.url", backend.url())
    }

    @After
    fun stopAll() {
        stopKoin()
        backend.stop()
    }
}

/** Idles the main looper until [done] holds: network answers come back on other threads. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun <T> LiveData<T>.await(): T {
    val values = mutableListOf<T>()
    observeForever { values.add(it) }
    waitFor { values.isNotEmpty() }
    return values[0]
}
