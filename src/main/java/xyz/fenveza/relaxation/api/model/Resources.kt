package xyz.fenveza.relaxation.api.model

import com.google.gson.JsonParser
import retrofit2.HttpException

/**
 * A call's result for the screens: its data, or the failed value with the server's message.
 */
data class Resources<T>(val data: T, val message: String? = null)

/**
 * Runs a call: its answer, or [failed] with the {"error": ...} of a refused call (else the
 * failure's own message), so every observer gets an answer.
 */
suspend fun <T> resourceOf(failed: T, call: suspend () -> T): Resources<T> = try {
    Resources(call())
} catch (e: Exception) {
    val body = (e as? HttpException)?.response()?.errorBody()?.string()
    Resources(failed, body?.let { runCatching { JsonParser.parseString(it).asJsonObject["error"].asString }.getOrNull() } ?: e.message)
}
