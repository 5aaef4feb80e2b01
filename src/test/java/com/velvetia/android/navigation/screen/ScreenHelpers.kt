package com.velvetia.android.navigation.screen

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.Gson
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.ProfileManager

/** Leaves the app signed out as its own sign-out does (the session is static, so it outlives a test). */
internal fun signedOut() {
    UserPreferences.userToken = ""
    UserPreferences.profileToken = ""
    UserPreferences.userProfileJson = Gson().toJson(UserProfile.GUEST)
    ProfileManager.updateUserProfile(UserProfile.GUEST)
    ProfileManager.setSignedProfile(Profile.EMPTY)
}

/** Whether the single profile's sign-in, which follows the account's, has stored its token (leaving the screen cancels it). */
internal fun profileSignedIn() = UserPreferences.profileToken.isNotEmpty()

/** The semantics nodes of every window in order (dialogs last). */
private fun nodes(): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
    fun views(v: View) {
        if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
    }
    WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.forEach { views(g.getRootView(it)) } }
    return out
}

private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()
private fun SemanticsNode.clickable() = config.getOrNull(SemanticsActions.OnClick) != null

/** Clicks the last node (dialogs come last) showing [text], or its nearest clickable ancestor. */
internal fun clickLast(text: String) = clickLast { it.shows(text) }

internal fun clickLast(match: (SemanticsNode) -> Boolean) {
    generateSequence(nodes().last(match)) { it.parent }.first { it.clickable() }.click()
}

/** Clicks the tile whose label is [text]: the nearest clickable node before the label (a picture above it). */
internal fun clickTile(text: String) {
    val all = nodes()
    all.subList(0, all.indexOfFirst { it.shows(text) }).last { it.clickable() }.click()
}
