/*
 * Pairs a slug with a title and compares by both, so two states with the same slug but different
 * titles are unequal.
 */
package com.velvetia.android.model

class NavigationState(val slug: String, val title: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationState) return false

        if (slug != other.slug) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = slug.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "NavigationState(slug=$slug, title=$title)"
    }
}
