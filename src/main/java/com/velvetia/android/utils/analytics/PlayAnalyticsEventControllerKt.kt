/*
 * Timer lengths in seconds shared by the play analytics controller.
 */
@file:JvmName("PlayAnalyticsEventControllerKt")

package com.velvetia.android.utils.analytics

const val FIVE_SECONDS = 5L
const val FIVE_MINUTES_IN_SEC = 5 * 60L
