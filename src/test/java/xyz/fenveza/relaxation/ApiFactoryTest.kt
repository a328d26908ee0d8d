package xyz.fenveza.relaxation

import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import xyz.fenveza.relaxation.api.bodyToString
import xyz.fenveza.relaxation.api.queryToJson

class ApiFactoryTest {
    @Test
    fun requestHelpers() {
        assertEquals("jsonData=%7B%7D", "jsonData=%7B%7D".toRequestBody().bodyToString())
        assertEquals("", null.bodyToString())
        assertEquals("""{"a":"2","b":"x=y"}""", queryToJson("a=1&b=x%3Dy&a=2"))
    }
}
