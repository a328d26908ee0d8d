package xyz.fenveza.relaxation.api

class AppRest {
    /**
     * Retrofit needs the trailing slash, and Api's "." paths resolve against it.
     */
    fun api(): Api = ApiFactory.create("https://backend.example/Engine/apic/apic.php/")
}
