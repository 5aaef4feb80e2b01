/*
 * Holds an optional string for each of six language codes, each defaulting to null.
 */
package com.velvetia.android.player

data class SubtitleInfo(var en: String? = null,
                        var cn: String? = null,
                        var tw: String? = null,
                        var es: String? = null,
                        var pt: String? = null,
                        var ko: String? = null)
