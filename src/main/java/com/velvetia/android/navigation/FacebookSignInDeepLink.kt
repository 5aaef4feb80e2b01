package com.velvetia.android.navigation

import androidx.navigation.o

internal class FacebookSignInDeepLink(
    private val mobileBffBaseUrl: String,
): Function1<o, Unit> {
    /**
     * No separator is added, so mobileBffBaseUrl must end with one.
     */
    override fun invoke(navDeepLink: o) {
        navDeepLink.b("${mobileBffBaseUrl}FacebookSignIn")
    }
}
