/*
 * Declares the Koin graph the app starts with. PrefService is built once over the given context,
 * and each repository is a single that is built on first request and then shared, with PrefService
 * passed in where one is taken. Presenters are factories that are handed whatever repository
 * matches their constructor.
 */
package xyz.fenveza.relaxation

import android.content.Context
import org.koin.dsl.module
import xyz.fenveza.relaxation.repository.AuthRepository
import xyz.fenveza.relaxation.repository.AuthRepositoryImpl
import xyz.fenveza.relaxation.repository.PlayVideoRepository
import xyz.fenveza.relaxation.repository.PlayVideoRepositoryImpl
import xyz.fenveza.relaxation.repository.PrivacyRepository
import xyz.fenveza.relaxation.repository.PrivacyRepositoryImpl
import xyz.fenveza.relaxation.repository.SettingsRepository
import xyz.fenveza.relaxation.repository.SettingsRepositoryImpl
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter
import xyz.fenveza.relaxation.ui.presenters.PrivacyPresenter
import xyz.fenveza.relaxation.ui.presenters.SettingsPresenter
import xyz.fenveza.relaxation.util.PrefService

/**
 * Everything the screens inject: the presenters, their repositories and the preferences.
 */
fun appModule(context: Context) = module {
    single { PrefService(context) }
    single<AuthRepository> { AuthRepositoryImpl(get()) }
    single<SettingsRepository> { SettingsRepositoryImpl(get()) }
    single<PrivacyRepository> { PrivacyRepositoryImpl() }
    single<PlayVideoRepository> { PlayVideoRepositoryImpl(get()) }
    // A factory, not a single: each get() or inject of a presenter builds a new one, while the
    // repositories beneath it stay shared.
    factory { AuthPresenter(get()) }
    factory { SettingsPresenter(get()) }
    factory { PrivacyPresenter(get()) }
}
