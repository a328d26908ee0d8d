package xyz.fenveza.relaxation.ui.presenters

import xyz.fenveza.relaxation.api.model.LoginId
import xyz.fenveza.relaxation.repository.AuthRepository

/**
 * Pass-through to AuthRepository. Each call returns the repository result unchanged, so callers
 * must handle its success and error states.
 */
class AuthPresenter(private val authRepository: AuthRepository) {
    /**
     * геттер для фрагмента авторизации
     * @param isLogout флаг, показывающий наличие авторизации на устройстве
     * @see auth
     */
    fun auth(isLogout: Boolean) = authRepository.auth(isLogout)

    /**
     * вызов запроса аутентифицирующий пользователя по токену гугла
     * @param token токен гугла
     * @see authGoogle
     */
    fun authGoogle(token: String) = authRepository.authGoogle(token)

    /**
     * вызов запроса аутентифицирующий пользователя по токену амазона
     * @param token токен амазона
     * @see authAmazon
     */
    fun authAmazon(token: String) = authRepository.authAmazon(token)

    /**
     * First step of email login. The later loginWithEmail call takes a LoginId rather than the
     * address.
     */
    fun startLoginWithEmail(email: String) = authRepository.startLoginWithEmail(email)


    /**
     * Запрос на авторизацию пользователя по открытому ключу
     */
    fun loginWithEmail(loginId: LoginId) = authRepository.loginWithEmail(loginId)

    /**
     * Запрос на авторизацию пользователя по паролю и логину
     * @param email логин
     * @param password пароль
     */
    fun loginWithPassword(email: String, password: String) = authRepository.loginWithPassword(email, password)

    /**
     * Вызов запроса для авторизации пользователя из постоянного хранилища.
     * Передаётся только токен подписки гугла
     */
    fun loginWithStoredSession(googleSubscription: String?, amazonSubscription: String?, rokuSubscription: String?) =
        authRepository.loginWithStoredSession(googleSubscription)
}
