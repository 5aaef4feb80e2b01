package com.velvetia.android.navigation

import androidx.navigation.z

object HomeCategoryNavigation : Function1<z, Unit> {
    override fun invoke(p1: z) = navigateToHomeCategory(p1)

    private fun navigateToHomeCategory(
        `$this$navigate`: z,
    ) {
        // PopUpToInclusive configures the "HomeCategory" target, and then f(true) and i(true) are
        // set on the same receiver.
        `$this$navigate`.e("HomeCategory", PopUpToInclusive)
        `$this$navigate`.f(true)
        `$this$navigate`.i(true)
    }
}
