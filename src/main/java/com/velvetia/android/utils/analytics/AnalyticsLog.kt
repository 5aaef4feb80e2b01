package com.velvetia.android.utils.analytics

/**
 * Top-level so any analytics code can use them; editing a value renames the key.
 */
const val MEMBERSHIP = "membership"
const val UI_LANGUAGE = "ui_language"
