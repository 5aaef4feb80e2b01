/*
 * Announcement text with Korean and English variants, plus a version and a maximum target OS.
 */
package com.velvetia.android.model

data class PopupAnnouncementInfo(
    var title: String,
    var message: String,
    var detailUrl: String,
    val version: Int,
    val maxTargetOS: Int,
    val ko: Language,
    val en: Language
) {
    /**
     * Being inner, each Language can only be built from an existing outer instance, to which it
     * keeps a reference.
     */
    inner class Language(
        val title: String,
        val message: String,
        val detailUrl: String
    )
}
