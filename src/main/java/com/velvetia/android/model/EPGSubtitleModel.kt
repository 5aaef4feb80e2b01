/*
 * Represents one subtitle choice with a display label and an optional language, where a null
 * language means subtitles are off.
 */
package com.velvetia.android.model

class EPGSubtitleModel(
    val label: String,
    @Suppress("MemberVisibilityCanBePrivate") val language: String? = null
) {

    /**
     * The no-argument form builds the off entry, with label OFF and a null language, so isOff()
     * returns true for it.
     */
    constructor() : this("OFF")

    /**
     * Only language decides this, so a model labelled OFF but given a language is not off.
     */
    fun isOff(): Boolean = language == null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EPGSubtitleModel) return false

        if (label != other.label) return false
        if (language != other.language) return false

        return true
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EPGSubtitleModel(label=$label, language=$language)"
    }


}
