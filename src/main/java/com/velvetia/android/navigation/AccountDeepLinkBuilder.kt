package com.velvetia.android.navigation

import androidx.navigation.o

class AccountDeepLinkBuilder(
    private val prefix: String
) : (o) -> Unit {
    override fun invoke(navDeepLink: o) {
        navDeepLink.b("${prefix}Account")
    }
}
