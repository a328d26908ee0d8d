package xyz.fenveza.relaxation.api

class AppRest {
    /**
     * Retrofit needs the trailing slash, and Api's "." paths resolve against it. The system
     * property relaxation.api.url, when set, points the app at another backend.
     */
    fun api(): Api = ApiFactory.create(System.getProperty("relaxation.api.url") ?: BASE_URL)
}
