/*
 * Sends a language change and answers with success as LiveData.
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import xyz.fenveza.relaxation.api.model.Resources

interface SettingsRepository {
    fun editPersonalData(language: String): LiveData<Resources<Boolean>>
}
