package com.velvetia.android.navigation.screen

import androidx.compose.foundation.s1
import androidx.compose.foundation.t1
import androidx.compose.material.c2
import androidx.compose.runtime.e2
import androidx.compose.runtime.g3
import androidx.compose.runtime.v1
import androidx.compose.ui.graphics.k1
import androidx.compose.ui.graphics.painter.d
import com.velvetia.android.R
import com.velvetia.android.ui.theme.BodyTypography
import com.velvetia.android.ui.theme.CaptionTypography
import com.velvetia.android.ui.theme.TitleTypography
import com.velvetia.android.ui.theme.appShapes
import com.velvetia.android.ui.theme.backgroundColor
import com.velvetia.android.ui.theme.bodyTextColor
import com.velvetia.android.ui.theme.buttonColor
import com.velvetia.android.ui.theme.titleTextColor

/**
 * defaults bit 1 marks fullScreen as omitted and bit 2 marks onAction as omitted. fullScreen
 * selects the column modifier between m0.f and m0.s with 375.
 */
fun ForgotPasswordEmailSentScreen(
    fullScreen: Boolean,
    onAction: (() -> Unit)?,
    composer: androidx.compose.runtime.l,
    changed: Int,
    defaults: Int
) {
    var onAction: (() -> Unit)? = onAction
    val restartComposer = composer.h(1503426432)
    var dirty: Int = changed
    // An omitted fullScreen sets bits 1 and 2 (6). Otherwise, if bits 1–3 are clear, a(fullScreen)
    // decides between 4 and 2.
    if ((defaults and 1) != 0) {
        dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
        dirty = (if (restartComposer.a(fullScreen)) 4 else 2) or changed
    }
    // An omitted onAction sets bits 4 and 5 (0x30). Otherwise B(onAction) decides between 32 and
    // 16.
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or if (restartComposer.B(onAction)) 32 else 16
    }
    // Bits 1 and 4 must be set with bits 0, 3 and 6 clear. For example, 0x12 can skip and 0x16
    // cannot.
    if ((dirty and 0x5b) == 18 && restartComposer.i()) {
        restartComposer.I()
    } else {
        // The no-op is substituted only on this path, so the skip path leaves onAction as passed.
        if ((defaults and 2) != 0) {
            onAction = ForgotPasswordNoOpAction.instance
        }
        if (androidx.compose.runtime.n.K()) {
            androidx.compose.runtime.n.V(
                1503426432,
                dirty,
                -1,
                "com.velvetia.android.navigation.screen.ForgotPasswordEmailSentScreen (ForgotPasswordEmailSentScreen.kt:28)"
            )
        }

        // The back press runs the same action as the button.
        restartComposer.y(1157296644)
        // The back lambda is rebuilt when Q(onAction) is true or the stored slot equals l.a.a().
        // Otherwise the earlier lambda is reused.
        val backActionChanged = restartComposer.Q(onAction)
        var onBack: Any? = restartComposer.z()
        if (backActionChanged || onBack == androidx.compose.runtime.l.a.a()) {
            val backAction = onAction
            // An explicitly passed null onAction reaches this point, and invoking it then throws
            // NullPointerException.
            val backCallback: () -> Unit = { backAction!!.invoke() }
            onBack = backCallback
            restartComposer.r(onBack)
        }
        restartComposer.P()
        @Suppress("UNCHECKED_CAST")
        androidx.activity.compose.a.a(true, onBack as () -> Unit, restartComposer, 6, 0)

        val scrollState: t1 = s1.c(0, restartComposer, 0, 1)
        // fullScreen changes only the column modifier; the outer box always uses m0.f.
        val contentModifier: androidx.compose.ui.h = if (fullScreen) {
            androidx.compose.foundation.layout.m0.f(androidx.compose.ui.h.a, 0.0f, 1, null)
        } else {
            androidx.compose.foundation.layout.m0.s(
                androidx.compose.ui.h.a,
                0.0f,
                androidx.compose.ui.unit.g.t(375),
                1,
                null
            )
        }
        val alignments: androidx.compose.ui.b.a = androidx.compose.ui.b.a
        val boxAlignment: androidx.compose.ui.b = alignments.m()
        val modifier: androidx.compose.ui.h.a = androidx.compose.ui.h.a
        val boxModifier: androidx.compose.ui.h = androidx.compose.foundation.h.d(
            androidx.compose.foundation.layout.m0.f(modifier, 0.0f, 1, null),
            backgroundColor(),
            null,
            2,
            null
        )

        // The tail calls P six times and s twice, matching the six y calls and two E calls around
        // the box and column. Keep those counts in step.
        restartComposer.y(733328855)
        val boxMeasurePolicy = androidx.compose.foundation.layout.g.h(boxAlignment, false, restartComposer, 6)
        restartComposer.y(-1323940314)
        val boxKeyHash: Int = androidx.compose.runtime.i.a(restartComposer, 0)
        val boxLocals: androidx.compose.runtime.v = restartComposer.p()
        val node: androidx.compose.ui.node.g.a = androidx.compose.ui.node.g.g0
        val boxFactory = node.a()
        val boxContent = androidx.compose.ui.layout.x.c(boxModifier)
        if (restartComposer.j() !is androidx.compose.runtime.e) {
            androidx.compose.runtime.i.c()
        }
        restartComposer.E()
        if (restartComposer.f()) {
            restartComposer.H(boxFactory)
        } else {
            restartComposer.q()
        }
        val boxUpdater: androidx.compose.runtime.l = g3.a(restartComposer)
        g3.c(boxUpdater, boxMeasurePolicy, node.e())
        g3.c(boxUpdater, boxLocals, node.g())
        val boxSetKeyHash = node.b()
        // The hash is written only when f() is true or the stored value differs, so an unchanged
        // hash causes no write.
        if (boxUpdater.f() || boxUpdater.z() != boxKeyHash) {
            boxUpdater.r(boxKeyHash)
            boxUpdater.m(boxKeyHash, boxSetKeyHash)
        }
        boxContent.invoke(e2.a(e2.b(restartComposer)), restartComposer, 0)
        restartComposer.y(2058660585)
        val boxScope = androidx.compose.foundation.layout.i.a

        val columnAlignment: androidx.compose.ui.b.b = alignments.g()
        // The same 20 feeds the column, button and spam-hint modifiers.
        val padding = 20f
        val columnModifier: androidx.compose.ui.h = s1.f(
            androidx.compose.foundation.layout.a0.k(modifier, androidx.compose.ui.unit.g.t(padding), 0.0f, 2, null),
            scrollState,
            false,
            null,
            false,
            14,
            null
        ).h(contentModifier)
        restartComposer.y(-483455358)
        val columnMeasurePolicy = androidx.compose.foundation.layout.m.a(
            androidx.compose.foundation.layout.c.a.g(),
            columnAlignment,
            restartComposer,
            48
        )
        restartComposer.y(-1323940314)
        val columnKeyHash: Int = androidx.compose.runtime.i.a(restartComposer, 0)
        val columnLocals: androidx.compose.runtime.v = restartComposer.p()
        val columnFactory = node.a()
        val columnContent = androidx.compose.ui.layout.x.c(columnModifier)
        if (restartComposer.j() !is androidx.compose.runtime.e) {
            androidx.compose.runtime.i.c()
        }
        restartComposer.E()
        if (restartComposer.f()) {
            restartComposer.H(columnFactory)
        } else {
            restartComposer.q()
        }
        val columnUpdater: androidx.compose.runtime.l = g3.a(restartComposer)
        g3.c(columnUpdater, columnMeasurePolicy, node.e())
        g3.c(columnUpdater, columnLocals, node.g())
        val columnSetKeyHash = node.b()
        if (columnUpdater.f() || columnUpdater.z() != columnKeyHash) {
            columnUpdater.r(columnKeyHash)
            columnUpdater.m(columnKeyHash, columnSetKeyHash)
        }
        columnContent.invoke(e2.a(e2.b(restartComposer)), restartComposer, 0)
        restartComposer.y(2058660585)
        val columnScope = androidx.compose.foundation.layout.o.a

        androidx.compose.foundation.layout.p0.a(
            androidx.compose.foundation.layout.m0.t(modifier, androidx.compose.ui.unit.g.t(40)),
            restartComposer,
            6
        )
        val checkIcon: d = androidx.compose.ui.res.e.d(R.drawable.ic_check, restartComposer, 6)
        // iconSize also sizes the button through m0.i, so changing it changes both.
        val iconSize = 56f
        androidx.compose.foundation.k0.a(
            checkIcon,
            "Sent",
            androidx.compose.foundation.layout.m0.t(modifier, androidx.compose.ui.unit.g.t(iconSize)),
            null,
            null,
            0.0f,
            null,
            restartComposer,
            440,
            120
        )
        // Used both before the title and before the button.
        val sectionSpacing = 32f
        androidx.compose.foundation.layout.p0.a(
            androidx.compose.foundation.layout.m0.t(modifier, androidx.compose.ui.unit.g.t(sectionSpacing)),
            restartComposer,
            6
        )
        val title: String = androidx.compose.ui.res.g.a(R.string.sign_mobile_email_sent_title, restartComposer, 6)
        val titleStyle: androidx.compose.ui.text.h0 = TitleTypography.title(restartComposer, 6)
        val titleColor: Long = titleTextColor()
        val textAligns: androidx.compose.ui.text.style.j.a = androidx.compose.ui.text.style.j.b
        val titleAlign: Int = textAligns.a()
        c2.b(
            title,
            androidx.compose.foundation.layout.m0.h(modifier, 0.0f, 1, null),
            titleColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            androidx.compose.ui.text.style.j.g(titleAlign),
            0L,
            0,
            false,
            0,
            0,
            null,
            titleStyle,
            restartComposer,
            432,
            0,
            65016
        )
        val message: String = androidx.compose.ui.res.g.a(R.string.sign_mobile_email_sent_msg, restartComposer, 6)
        val messageStyle: androidx.compose.ui.text.h0 = BodyTypography.body(restartComposer, 6)
        val messageColor: Long = bodyTextColor()
        val messageAlign: Int = textAligns.a()
        c2.b(
            message,
            androidx.compose.foundation.layout.m0.h(modifier, 0.0f, 1, null),
            messageColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            androidx.compose.ui.text.style.j.g(messageAlign),
            0L,
            0,
            false,
            0,
            0,
            null,
            messageStyle,
            restartComposer,
            432,
            0,
            65016
        )
        androidx.compose.foundation.layout.p0.a(
            androidx.compose.foundation.layout.m0.t(modifier, androidx.compose.ui.unit.g.t(sectionSpacing)),
            restartComposer,
            6
        )
        val buttonShape: androidx.compose.foundation.shape.a = appShapes().b()
        val buttonColors: androidx.compose.material.j = androidx.compose.material.k.a.a(
            buttonColor(),
            k1.b.f(),
            0L,
            0L,
            restartComposer,
            (androidx.compose.material.k.l shl 12) or 0x36,
            12
        )
        val buttonModifier: androidx.compose.ui.h = androidx.compose.foundation.layout.a0.k(
            androidx.compose.foundation.layout.m0.i(
                androidx.compose.foundation.layout.m0.h(modifier, 0.0f, 1, null),
                androidx.compose.ui.unit.g.t(iconSize)
            ),
            androidx.compose.ui.unit.g.t(padding),
            0.0f,
            2,
            null
        )
        // Same caching rule as the back lambda, keyed on onAction.
        restartComposer.y(1157296644)
        val clickAction = onAction
        val clickActionChanged = restartComposer.Q(clickAction)
        var onClick: Any? = restartComposer.z()
        if (clickActionChanged || onClick == androidx.compose.runtime.l.a.a()) {
            // Throws NullPointerException on click if onAction was passed as null explicitly.
            val clickCallback: () -> Unit = { clickAction!!.invoke() }
            onClick = clickCallback
            restartComposer.r(onClick)
        }
        restartComposer.P()
        @Suppress("UNCHECKED_CAST")
        val buttonClick = onClick as () -> Unit
        val buttonContent = ForgotPasswordEmailSentSingletons.buttonContent()
        androidx.compose.material.m.a(
            buttonClick,
            buttonModifier,
            false,
            null,
            null,
            buttonShape,
            null,
            buttonColors,
            null,
            buttonContent,
            restartComposer,
            805306416,
            348
        )
        androidx.compose.foundation.layout.p0.a(
            androidx.compose.foundation.layout.m0.t(modifier, androidx.compose.ui.unit.g.t(24)),
            restartComposer,
            6
        )
        val spamHint: String = androidx.compose.ui.res.g.a(R.string.sign_mobile_check_spam, restartComposer, 6)
        val spamHintStyle: androidx.compose.ui.text.h0 = CaptionTypography.caption(restartComposer, 6)
        val spamHintColor: Long = bodyTextColor()
        val spamHintAlign: Int = textAligns.a()
        c2.b(
            spamHint,
            androidx.compose.foundation.layout.a0.k(
                androidx.compose.foundation.layout.m0.h(modifier, 0.0f, 1, null),
                androidx.compose.ui.unit.g.t(padding),
                0.0f,
                2,
                null
            ),
            spamHintColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            androidx.compose.ui.text.style.j.g(spamHintAlign),
            0L,
            0,
            false,
            0,
            0,
            null,
            spamHintStyle,
            restartComposer,
            432,
            0,
            65016
        )
        restartComposer.P()
        restartComposer.s()
        restartComposer.P()
        restartComposer.P()
        restartComposer.P()
        restartComposer.s()
        restartComposer.P()
        restartComposer.P()
        if (androidx.compose.runtime.n.K()) {
            androidx.compose.runtime.n.U()
        }
    }
    // The restart passes changed with bit 0 set and the same defaults. It captures onAction after
    // any no-op substitution.
    val endRestartGroup: androidx.compose.runtime.c2? = restartComposer.k()
    if (endRestartGroup != null) {
        val restartAction = onAction
        endRestartGroup.a { scopeComposer: androidx.compose.runtime.l, _: Int ->
            ForgotPasswordEmailSentScreen(fullScreen, restartAction, scopeComposer, v1.a(changed or 1), defaults)
        }
    }
}
