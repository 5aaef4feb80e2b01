/*
 * Draws the content of a play button in a single layout node. When showSignIn is false, it shows a
 * play icon, a 4-unit gap and the word Play. When true, it shows a profile icon, the same gap and
 * a localized sign-in prompt. Both branches share the text colour ODKColors.getGray950() and the
 * bold Title4TextStyle. The node setup is bracketed by composer.y calls opened before the branch
 * and composer.P and composer.s calls after it, so these steps must keep their sequence.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material.c2
import androidx.compose.runtime.e2
import androidx.compose.runtime.g3
import androidx.compose.runtime.l
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title4TextStyle

/**
 * showSignIn is the only captured value, and it picks the branch on every call.
 */
class PlayButtonContent(val showSignIn: Boolean) : Function3<androidx.compose.foundation.layout.n, l?, Int, Unit> {
    override fun invoke(p1: androidx.compose.foundation.layout.n, p2: l?, p3: Int) {
        val dirty = p3
        // Drawing is skipped only when bits 0x40, 0x10 and 0x1 of p3 read exactly 0x10 and p2.i()
        // is true. So p3 = 0x10 can skip, while 0x11 or 0x50 always draw.
        if ((dirty and 0x51) == 0x10 && p2!!.i()) {
            p2!!.I()
            return
        }
        if (androidx.compose.runtime.n.K()) {
            androidx.compose.runtime.n.V(
                -776902398,
                dirty,
                -0x1,
                "com.velvetia.android.navigation.screen.PlayButton.<anonymous>.<anonymous> (ProgramScreen.kt:1335)",
            )
        }
        val modifierCompanion = androidx.compose.ui.h.Companion
        val modifier = androidx.compose.foundation.layout.m0.f(modifierCompanion, 0.0f, 1, null)
        val biasAlignment = androidx.compose.ui.b.Companion.i()
        val arrangement = androidx.compose.foundation.layout.c.b()
        // A null p2 throws a NullPointerException here, if the skip check above has not already
        // thrown it.
        val composer = p2!!
        // Row holding either the play label or the sign-in prompt.
        composer.y(693286680)
        // The measure policy is built from the arrangement and alignment chosen above, with flag
        // 54.
        val measurePolicy = androidx.compose.foundation.layout.j0.a(arrangement, biasAlignment, composer, 54)
        composer.y(-1323940314)
        // This hash is compared at the write below to decide whether it must be stored again.
        val currentCompositeKeyHash = androidx.compose.runtime.i.a(composer, 0)
        val currentCompositionLocalMap = composer.p()
        val nodeCompanion = androidx.compose.ui.node.g.Companion
        val factory = nodeCompanion.a()
        val materializerOf = androidx.compose.ui.layout.x.c(modifier)
        // When composer.j() is not an androidx.compose.runtime.e, i.c() is called before the node
        // is emitted.
        if (composer.j() !is androidx.compose.runtime.e) {
            androidx.compose.runtime.i.c()
        }
        composer.E()
        // f() decides between passing the factory from nodeCompanion.a() to H and calling q()
        // instead.
        if (composer.f()) {
            composer.H(factory)
        } else {
            composer.q()
        }
        val composer4 = g3.a(composer)
        g3.c(composer4, measurePolicy, nodeCompanion.e())
        g3.c(composer4, currentCompositionLocalMap, nodeCompanion.g())
        val setCompositeKeyHash = nodeCompanion.b()
        // The hash is rewritten only when f() is true or z() differs from it. For example, with
        // f() false and an equal hash, r and m are skipped.
        if (composer4.f() || composer4.z() != currentCompositeKeyHash) {
            composer4.r(currentCompositeKeyHash)
            composer4.m(currentCompositeKeyHash, setCompositeKeyHash)
        }
        // The modifier's materializer runs after the node setup above and before either branch's
        // content.
        materializerOf.invoke(e2.a(e2.b(composer)), composer, 0)
        composer.y(2058660585)
        // Each branch opens its own key with y and closes it with P before the shared closing
        // calls.
        if (!showSignIn) {
            composer.y(1229242201)
            androidx.compose.foundation.k0.a(
                androidx.compose.ui.res.e.d(R.drawable.ic_play_black, composer, 6),
                "Play Button",
                null,
                null,
                null,
                0.0f,
                null,
                composer,
                0x38,
                0x7c,
            )
            androidx.compose.foundation.layout.p0.a(
                androidx.compose.foundation.layout.m0.t(modifierCompanion, androidx.compose.ui.unit.g.t(4)),
                composer,
                6,
            )
            // This call passes 0x186 where the sign-in text call passes 0x180. Colour and style
            // are the same in both branches.
            c2.b(
                "Play",
                null,
                ODKColors.getGray950(),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                Title4TextStyle.getBold(composer, 6),
                composer,
                0x186,
                0,
                0xfffa,
            )
            composer.P()
        } else {
            composer.y(1229242663)
            // The profile icon is tinted with the same gray as the text, with flags 0xc38 and 4.
            androidx.compose.material.m0.a(
                androidx.compose.ui.res.e.d(R.drawable.ic_profile, composer, 6),
                "Sign In to Watch",
                null,
                ODKColors.getGray950(),
                composer,
                0xc38,
                4,
            )
            androidx.compose.foundation.layout.p0.a(
                androidx.compose.foundation.layout.m0.t(modifierCompanion, androidx.compose.ui.unit.g.t(4)),
                composer,
                6,
            )
            // The prompt comes from the sign_mobile_sign_in_to_watch string resource rather than a
            // literal.
            c2.b(
                androidx.compose.ui.res.g.a(R.string.sign_mobile_sign_in_to_watch, composer, 6),
                null,
                ODKColors.getGray950(),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                Title4TextStyle.getBold(composer, 6),
                composer,
                0x180,
                0,
                0xfffa,
            )
            composer.P()
        }
        // Three P calls and one s call follow. That is the same count as the three y calls and one
        // E call made before the branch.
        composer.P()
        composer.s()
        composer.P()
        composer.P()
        // Closes the trace opened by n.V, under the same n.K() check.
        if (androidx.compose.runtime.n.K()) {
            androidx.compose.runtime.n.U()
        }
    }
}
