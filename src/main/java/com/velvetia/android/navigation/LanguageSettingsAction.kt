/*
 * Callback that navigates the held NavHostController to the "Language" route on every invocation.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class LanguageSettingsAction(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        this.navController.navigate("Language")
    }
}
