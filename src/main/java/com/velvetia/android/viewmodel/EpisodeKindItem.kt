/*
 * Holds the program slug and kind filter passed to the episode lookup.
 */
package com.velvetia.android.viewmodel

data class EpisodeKindItem(
    val slug: String = "",
    val kind: String = ""
)
