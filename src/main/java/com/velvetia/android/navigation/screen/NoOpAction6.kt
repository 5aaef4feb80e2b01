/*
 * Default onAddProfile handler for ProfileScreen; invoking it has no effect.
 */
package com.velvetia.android.navigation.screen

object NoOpAction6 : () -> Unit { override fun invoke() {} }
