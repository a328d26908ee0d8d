/*
 * Holds the string keys under which stored settings, session data and subscription tokens are
 * saved and read.
 */
package xyz.fenveza.relaxation.util

/**
 * Перечень имен параметров хранения данных
 */
object Pref {
    /**
     * Entries are found by these strings, so changing one leaves data under the old key unread.
     */
    const val DEVICE_TOKEN = "device_token"
    const val LANGUAGE = "language"
    const val LOGGED = "LOGGED"
    const val PRIVATE_KEY = "close_key"
    const val OPEN_KEY = "open_key"
    const val GOOGLE_SUBSCRIPTION = "google_subscription"
    const val AMAZON_SUBSCRIPTION = "amazon_subscription"
    const val NEED_REFRESH = "need_refresh"
    const val PREF_AUTO_PLAY = "pref_auto_play"
    const val PREF_BG_PLAY = "pref_bg_play"
    const val CURRENT_RESOLUTION = "current_resolution"
    const val MAX_RESOLUTION = "max_res"
}
