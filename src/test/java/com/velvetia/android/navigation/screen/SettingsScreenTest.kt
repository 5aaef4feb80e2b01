package com.velvetia.android.navigation.screen

import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SettingsScreenTest : ScreenTest() {
    @Test
    fun settingsShowsTheAccountsEmailWhoseOptInAndSignOutReachTheServer() {
        signedOut()
        signIn("sam@mail.example")
        open("settings")
        waitFor("Email notifications", "sam@mail.example")
        clickLast { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        waitUntil("opt-in stored") { server.account("sam@mail.example")!!["userinfo"].asJsonObject["is_receive_mail"].asBoolean }
        click("Sign out")
        clickLast { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Sign out" } == true }
        waitUntil("session closed") { !server.account("sam@mail.example")!!["signed_in"].asBoolean }
    }

    @Test
    fun languageChangeReachesTheProfileOnTheServer() {
        signedOut()
        signIn("kim@mail.example")
        open("settings")
        click("Language")
        click("Korean")
        waitUntil("language stored") { server.account("kim@mail.example")!!["profiles"].asJsonArray[0].asJsonObject["language"].asString == "ko" }
    }

    @Test
    fun deleteAccountWithThePasswordDeletesItOnTheServer() {
        signedOut()
        signIn("lee@mail.example")
        open("settings")
        click("Delete account")
        type("", "Secret123!")  // the password field, whose label is an icon
        click("Delete account")
        waitUntil("account deleted") { server.account("lee@mail.example") == null }
        click("Go to Home")
        waitFor("Popular Now")
    }

    /** Clicks the last node (dialogs come last) that matches, or its nearest clickable ancestor. */
    private fun clickLast(match: (SemanticsNode) -> Boolean) {
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
            .forEach { r -> (r as? android.view.ViewGroup)?.let { v -> generateSequence(listOf<android.view.View>(v)) { l -> l.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten().filterIsInstance<ViewRootForTest>().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) } } }
        var node = all.lastOrNull(match)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }
}
