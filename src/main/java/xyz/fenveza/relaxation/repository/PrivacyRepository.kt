/*
 * Gives a named article as LiveData of its PrivacyResponse.
 */
package xyz.fenveza.relaxation.repository

import androidx.lifecycle.LiveData
import xyz.fenveza.relaxation.api.model.PrivacyResponse

interface PrivacyRepository {
    fun getArticle(name: String): LiveData<PrivacyResponse>
}
