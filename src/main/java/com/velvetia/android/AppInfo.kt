/*
 * Single constant accessor: every call returns the same site id literal.
 */
package com.velvetia.android

/** The app's site id, as the player event logs send it (PlayerEventRepository: s = "odk"). */
object AppInfo {
    fun getSiteId(): String = "odk"
}
