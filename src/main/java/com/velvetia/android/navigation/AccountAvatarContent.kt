/*
 * Chooses the icon for a bottom navigation item: the account item with a loaded profile gets
 * profileIcon built from the avatar and selection state, and every other case shows the resource
 * icon from iconResId.
 */
package com.velvetia.android.navigation

import androidx.compose.material.m0
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.component.profile.profileIcon

class AccountAvatarContent(
    private val profile: Profile,
    private val item: BottomNavItem,
    private val selected: Boolean,
    private val userProfile: UserProfile,
    private val parentDirty: Int,
    private val iconResId: Int,
    private val label: String
) : Function2<l, Int, Unit> {
    override operator fun invoke(
        composer: l,
        changed: Int
    ) {
        // Rendering is skipped only when changed masked with 0xb equals 0x2 and composer.i() is
        // true: changed 0x6 gives 0x2 and may skip, while changed 0x3 gives 0x3 and always
        // renders.
        if ((changed and 0xb) == 0x2 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(235514967, changed, -1, "com.velvetia.android.navigation.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScaffold.kt:400)")
        }
        // Either condition alone picks the resource icon, so the "bnb-account" item still falls
        // back to it while profile equals Profile.EMPTY.
        if (profile == Profile.EMPTY || item.itemId != "bnb-account") {
            composer.y(-824436440)
            val icon = androidx.compose.ui.res.e.d(iconResId, composer, 0x0)
            val description = label
            m0.a(
                icon,
                description,
                null,
                0L,
                composer,
                0x8,
                0xc
            )
            composer.P()
        } else {
            composer.y(-824437070)
            // The flags argument keeps only parentDirty's 0xe bits and adds 0x6e40, so a
            // parentDirty of 0x13 is passed as 0x6e42.
            profileIcon(
                selected,
                profile.avatar,
                userProfile,
                0x16,
                0xc,
                false,
                false,
                composer,
                parentDirty and 0xe or 0x6e40,
                0x60
            )
            composer.P()
        }
        if (n.K()) {
            n.U()
        }
    }
}
