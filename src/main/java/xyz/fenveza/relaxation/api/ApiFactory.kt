/*
 * Builds the Retrofit Api with a Gson converter. It also holds two helpers: one reads an OkHttp
 * request body as UTF-8 text, and one turns a URL-encoded form string into a JSON object string.
 */
package xyz.fenveza.relaxation.api

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLDecoder

internal const val BASE_URL = "https://backend.example/Engine/apic/apic.php/"

object ApiFactory {
    fun create(url: String): Api = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
}

fun RequestBody?.bodyToString():String{
    // A null body gives an empty string, not an exception.
    if(this==null)return ""
    val buffer = okio.Buffer()
    this.writeTo(buffer)
    return buffer.readUtf8()
}

/**
 * Every &-separated part must contain '=', or keyValue[1] throws. For example, "a=1&b=x%3Dy"
 * becomes {"a":"1","b":"x=y"}. If a key repeats, the last value wins.
 */
fun queryToJson(queryStr: String): String{
    val parts = queryStr.split("&")
    val json = JsonObject()
    for (part in parts){
        // split on the first '=' only, values may contain '=' themselves
        val keyValue = part.split("=", limit = 2)
        json.addProperty(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"))
    }
    return json.toString()
}
