package xyz.fenveza.relaxation.ui.presenters

import xyz.fenveza.relaxation.repository.SettingsRepository

/**
 * The language change goes through editPersonalData, and the string is passed unchanged.
 */
class SettingsPresenter(private val repository: SettingsRepository) {

    /**
     * Выполнение запроса на смену языка
     *
     * @param language новый язык
     */
    fun changeLanguage(language: String) = repository.editPersonalData(language)
}
