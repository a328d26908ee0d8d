/*
 * Serializes any object to JSON with a new default Gson on each call.
 */
package xyz.fenveza.relaxation.api.model

import com.google.gson.Gson

fun toJson(obj: Any): String = Gson().toJson(obj)
