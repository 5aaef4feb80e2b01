/*
 * Default onDone handler for ProfileScreen; invoking it performs no action.
 */
package com.velvetia.android.navigation.screen

object NoOpAction8 : () -> Unit { override fun invoke() {} }
