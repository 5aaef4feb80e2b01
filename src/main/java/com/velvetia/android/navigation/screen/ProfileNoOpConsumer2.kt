/*
 * Default onProfileEdited for ProfileScreen; accepts the edited Profile and ignores it.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.Profile

object ProfileNoOpConsumer2 : (Profile) -> Unit { override fun invoke(p: Profile) = Unit }
