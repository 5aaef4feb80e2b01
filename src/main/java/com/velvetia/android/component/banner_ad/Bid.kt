/*
 * A bid result of type R that can write itself onto a target of type T.
 */
package com.velvetia.android.component.banner_ad

interface Bid<out R, in T> {
    val bidResponse: R
    fun applyTo(target: T)
}
