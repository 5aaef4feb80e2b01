/*
 * Holds an update check result: release notes, download URL, version and two Int flags.
 */
package com.velvetia.android.model.response

data class UpdateModel(
    val releaseNotes: String,
    val updateUrl: String,
    val available: Int,
    val mustUpdate: Int,
    val versionNumber: String
)
