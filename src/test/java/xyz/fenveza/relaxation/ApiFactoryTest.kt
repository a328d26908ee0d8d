/*
 * Checks the request helpers on their own, and that the ApiFactory client sends calls that take no
 * arguments.
 */
package xyz.fenveza.relaxation

import backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import xyz.fenveza.relaxation.api.ApiFactory
import xyz.fenveza.relaxation.api.bodyToString
import xyz.fenveza.relaxation.api.queryToJson

class ApiFactoryTest {
    @Test
    fun requestHelpers() {
        // The body text comes back verbatim with percent escapes kept; a null body gives "".
        assertEquals("jsonData=%7B%7D", "jsonData=%7B%7D".toRequestBody().bodyToString())
        assertEquals("", null.bodyToString())
        // Values are decoded, and a repeated key keeps its last value: a=1 then a=2 gives "2", and
        // %3D becomes '='.
        assertEquals("""{"a":"2","b":"x=y"}""", queryToJson("a=1&b=x%3Dy&a=2"))
        // '+' decodes to a space and %26 to '&'.
        assertEquals("""{"text":"salt & pepper"}""", queryToJson("text=salt+%26+pepper"))
    }

    /** The stand-in serves neither call; that it answers them shows the request went out. */
    @Test
    fun callsWithoutArgumentsReachTheServer() = runBlocking {
        val backend = BackendStandIn()
        val api = ApiFactory.create(backend.url())
        for (call in listOf<suspend () -> Any>({ api.appSettings() }, { api.getChannelStat() })) {
            assertEquals(400, (runCatching { call() }.exceptionOrNull() as HttpException).code())
        }
        backend.stop()
    }
}
