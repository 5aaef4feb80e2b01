package com.velvetia.android.navigation

import androidx.navigation.o

internal class PasswordCreateDeepLinkBuilder(private val prefix: String) : Function1<o, Unit> {
    override fun invoke(navDeepLink: o) {
        configureDeepLink(navDeepLink)
    }

    private fun configureDeepLink(navDeepLink: o) {
        val link = prefix + "PasswordCreate" + "?account_id={account_id}&verification={verification}"
        navDeepLink.b(link)
    }
}
