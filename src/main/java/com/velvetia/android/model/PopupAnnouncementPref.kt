/*
 * Stores an announcement version, its last popup time and a never-show flag.
 */
package com.velvetia.android.model

data class PopupAnnouncementPref(
    val version: Int,
    val lastPopupTime: Long,
    val isNeverShowChecked: Boolean
)
