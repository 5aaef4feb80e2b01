package com.velvetia.android.common

/**
 * [Information] manages the app side information stays globally.
 */
object Information {
    /**
     * Process-wide and null until assigned. It is lost when the process dies.
     */
    var token: String? = null

    @JvmStatic fun getInstance() = this
}
