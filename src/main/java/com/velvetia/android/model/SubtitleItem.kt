/*
 * Describes one subtitle track and derives a vtt content id from its source path.
 */
package com.velvetia.android.model

data class SubtitleItem(val type: SubtitleType,
                        val name: String,
                        val dataSrc: String,
                        val position: Int) {

    /**
     * Replaces every occurrence, not only the suffix: "a/srt/x.srt" becomes "a/vtt/x.vtt".
     */
    val contentId = dataSrc.replace("/srt", "/vtt")
            .replace("/ass", "/vtt")
            .replace(".srt", ".vtt")
            .replace(".ass", ".vtt")
}
