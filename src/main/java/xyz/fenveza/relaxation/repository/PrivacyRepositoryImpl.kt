/*
 * Loads a server article by name: the name goes to getArticle as the JSON {"name": ...}, and a
 * successful PrivacyResponse is emitted once.
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import xyz.fenveza.relaxation.api.Api
import xyz.fenveza.relaxation.api.AppRest
import xyz.fenveza.relaxation.api.model.PrivacyResponse
import xyz.fenveza.relaxation.api.model.resourceOf
import xyz.fenveza.relaxation.api.model.toJson

/**
 * A failed call emits nothing; the page stays empty.
 */
class PrivacyRepositoryImpl : PrivacyRepository {
    private val apiRest: Api = AppRest().api()

    override fun getArticle(name: String): LiveData<PrivacyResponse> = liveData {
        // resourceOf's null fallback turns any exception into null data, which ?.let then drops.
        resourceOf(null) { apiRest.getArticle(toJson(mapOf("name" to name))) }.data?.let { emit(it) }
    }
}
