/*
 * Default onProfileSelected for ProfileScreen; receives a Profile and discards it.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.Profile

object ProfileNoOpConsumer : (Profile) -> Unit { override fun invoke(p: Profile) = Unit }
