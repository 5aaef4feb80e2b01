package com.velvetia.android.navigation

import androidx.navigation.o

internal class ProgramDeepLink(
    private val mobileBffBaseUrl: String,
): Function1<o, Unit> {
    /**
     * {program_slug} is kept literally as a placeholder, not filled in here.
     */
    override fun invoke(navDeepLink: o) {
        navDeepLink.b("${mobileBffBaseUrl}Program?program_slug={program_slug}")
    }
}
