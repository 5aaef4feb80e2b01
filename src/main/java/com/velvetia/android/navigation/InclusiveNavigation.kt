package com.velvetia.android.navigation

import androidx.navigation.z

object InclusiveNavigation : Function1<z, Unit> {
    override fun invoke(p1: z) = navigateInclusive(p1)

    private fun navigateInclusive(
        `$this$navigate`: z,
    ) {
        // Sets only f(true), without the e and i calls that HomeCategoryNavigation makes.
        `$this$navigate`.f(true)
    }
}
