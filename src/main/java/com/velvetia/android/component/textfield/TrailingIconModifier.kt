package com.velvetia.android.component.textfield

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The tap area of the password fields' show/hide icon, written from its callers (the sign-in,
// password-create and delete-account screens), which the tree does not define.
val trailingIconModifier: Modifier = Modifier.size(48.dp)
