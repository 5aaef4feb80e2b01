/*
 * Sets inclusive on popUpTo so the target route itself is also removed.
 */
package com.velvetia.android.navigation

import androidx.navigation.PopUpToBuilder

val PopUpToInclusiveNestedLambda: (PopUpToBuilder) -> Unit = {
    it.inclusive = true
}
