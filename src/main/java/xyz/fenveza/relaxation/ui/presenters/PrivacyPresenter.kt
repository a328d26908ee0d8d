/*
 * Maps the two policy pages to the article names the server knows them by.
 */
package xyz.fenveza.relaxation.ui.presenters

import xyz.fenveza.relaxation.repository.PrivacyRepository

class PrivacyPresenter(private val repository: PrivacyRepository) {
    fun getPrivacyPolicy() = repository.getArticle("privacy_policy")

    fun getTermOfService() = repository.getArticle("terms_of_services")
}
