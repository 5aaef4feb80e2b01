/*
 * Holds the data for one clickable row: optional icon resource ids, a label, an optional label
 * color and a click callback. Equality, hashing and the string form all cover the same seven
 * properties, so a property added to the constructor must be added to all three to keep equal
 * objects hashing equal.
 */
package com.velvetia.android.model

import androidx.compose.ui.graphics.Color

class AccountItemModel(
    val leadIconResource: Int? = null,
    val label: String = "",
    val labelIconResource: Int? = null,
    val tailIconResource: Int? = null,
    val onItemClicked: () -> Unit = {},
    @Suppress("MemberVisibilityCanBePrivate") val isExternalLink: Boolean = false,
    val labelColor: Color? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountItemModel) return false

        if (leadIconResource != other.leadIconResource) return false
        if (label != other.label) return false
        if (labelIconResource != other.labelIconResource) return false
        if (tailIconResource != other.tailIconResource) return false
        // Function values compare with their own equals, which for ordinary lambdas is identity,
        // so two models built with separately created callbacks are unequal even when every other
        // property matches.
        if (onItemClicked != other.onItemClicked) return false
        if (isExternalLink != other.isExternalLink) return false
        if (labelColor != other.labelColor) return false

        return true
    }

    override fun hashCode(): Int {
        // A null icon id hashes as 0, the same as a resource id of 0, so equal hashes do not mean
        // equal models; equals still tells null and 0 apart.
        var result = leadIconResource ?: 0
        result = 31 * result + label.hashCode()
        result = 31 * result + (labelIconResource ?: 0)
        result = 31 * result + (tailIconResource ?: 0)
        result = 31 * result + onItemClicked.hashCode()
        result = 31 * result + (if (isExternalLink) 1 else 0)
        result = 31 * result + (labelColor?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "AccountItemModel(leadIconResource=$leadIconResource, label=$label, labelIconResource=$labelIconResource, tailIconResource=$tailIconResource, onItemClicked=$onItemClicked, isExternalLink=$isExternalLink, labelColor=$labelColor)"
    }
}
