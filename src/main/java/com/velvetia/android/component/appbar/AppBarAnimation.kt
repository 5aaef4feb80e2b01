/*
 * Selects how CollapsingAppBar hides the bar: sliding it up or fading it.
 */
package com.velvetia.android.component.appbar

enum class AppBarAnimation {
    SLIDE,
    FADE
}
