/*
 * Changes the account's language on the server, sending the key pair the last sign-in stored, and
 * emits true or false with the server's message. Before any sign-in both keys are sent as "".
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import xyz.fenveza.relaxation.api.Api
import xyz.fenveza.relaxation.api.AppRest
import xyz.fenveza.relaxation.api.model.Resources
import xyz.fenveza.relaxation.api.model.resourceOf
import xyz.fenveza.relaxation.api.model.toJson
import xyz.fenveza.relaxation.util.Pref
import xyz.fenveza.relaxation.util.PrefService

/**
 * The language is stored, for LocaleManager, only once the server has taken it.
 */
class SettingsRepositoryImpl(val prefService: PrefService) : SettingsRepository {
    private val apiRest: Api = AppRest().api()

    override fun editPersonalData(language: String): LiveData<Resources<Boolean>> = liveData {
        emit(resourceOf(false) {
            apiRest.editPersonalData(toJson(mapOf(
                Pref.OPEN_KEY to prefService.getString(Pref.OPEN_KEY),
                Pref.PRIVATE_KEY to prefService.getString(Pref.PRIVATE_KEY),
                Pref.LANGUAGE to language
            )))
            // Placed after the call, so a refusal that throws skips it and leaves the previous
            // Pref.LANGUAGE in place.
            prefService.setString(Pref.LANGUAGE, language)
            true
        })
    }
}
