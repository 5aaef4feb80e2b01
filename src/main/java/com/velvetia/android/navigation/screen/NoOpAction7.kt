/*
 * Default onManageProfiles handler for ProfileScreen; invoking it does nothing at all.
 */
package com.velvetia.android.navigation.screen

object NoOpAction7 : () -> Unit { override fun invoke() {} }
