/*
 * Draws the body of a popup: a title, a landscape thumbnail, a fixed string-resource message and a
 * full-width button tied to onDismiss. The title, image URL, selection flag, dismiss callback and
 * the caller's change flags are captured at construction, and invoke forwards to
 * renderPopupContent. That method opens replaceable groups and a reusable layout node by hand and
 * emits its children inside them. It then closes the node and the groups in reverse order, so
 * every begin call must stay paired with its end call.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.j2
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.e2
import androidx.compose.runtime.g3
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.p2
import androidx.compose.ui.unit.Dp

import com.velvetia.android.R
import com.velvetia.android.component.list_item.thumbnail
import com.velvetia.android.ui.theme.AppShapes
import com.velvetia.android.ui.theme.AppColors
import com.velvetia.android.ui.theme.TextStyleBody2
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.util.ThumbnailOrientation

class PopupDialogContent(
    private val title: String,
    private val changed: Int,
    private val isSelected: Boolean,
    private val imageUrl: String,
    private val onDismiss: () -> Unit
) : Function2<Composer, Int, Unit> {
    fun renderPopupContent(composer: Composer, flags: Int) {
        // The group is skipped only when the masked flags equal 2 and the composer reports
        // skipping. The early return also bypasses both trace calls.
        if (flags and 11 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        
        if (isTraceInProgress()) {
            traceEventStart(
                -2069161096, flags,
                -1, "com.velvetia.android.navigation.screen.PopupDialog.<anonymous>.<anonymous> (TvGuideScreen.kt:1006)"
            )
        }
        
        val modifier = androidx.compose.foundation.layout.a0.j(
            Modifier, 
            Dp(24f), 
            Dp(32f)
        )
        
        // Each startReplaceableGroup from here on is matched by an endReplaceableGroup at the end
        // of the method, with the node closed between them. A return added after this point would
        // leave groups open.
        composer.startReplaceableGroup(-483455358)
        val measurePolicy = androidx.compose.foundation.layout.m.a(
            Arrangement.Top, Alignment.Start, composer, 
            0
        )
        
        composer.startReplaceableGroup(-1323940314)
        val compositeKeyHash = androidx.compose.runtime.i.a(composer, 0)
        val localMap = composer.currentCompositionLocalMap
        val layoutNode = androidx.compose.ui.node.g.Companion
        val constructorFunction = layoutNode.a()
        val measureBlock = androidx.compose.ui.layout.x.c(modifier)
        
        if (composer.applier !is Applier<*>) {
            androidx.compose.runtime.i.c()
        }
        
        // On the inserting pass a node is created with the constructor taken from the node
        // companion. On later passes the existing node is reused.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructorFunction)
        } else {
            composer.useNode()
        }

        val composerScope = g3.a(composer)
        // The measure policy and the composition locals are each passed to g3.c together with a
        // setter taken from the node companion.
        g3.c(composerScope, 
            measurePolicy, layoutNode.e())
        g3.c(composerScope, 
            localMap, layoutNode.g())
        
        val setCompositeKeyHash = layoutNode.b()
        
        // The hash is applied while inserting or when it differs from the remembered value. It is
        // stored first, so the next pass compares against the new value.
        if (composerScope.inserting || composerScope.rememberedValue() != compositeKeyHash) {
            composerScope.updateRememberedValue(compositeKeyHash)
            composerScope.apply(compositeKeyHash, setCompositeKeyHash)
        }
        
        measureBlock.invoke(
            e2.a(
                e2.b(composer)
            ), 
            composer,
            0
        )
        
        composer.startReplaceableGroup(2058660585)
        val columnScope = androidx.compose.foundation.layout.o.a
        val textStyle = Title2TextStyle.Companion.getBold(
            composer,
            6
        )
        
        val textColor = AppColors.getGray100()
        val textOverflow = androidx.compose.ui.text.style.t.a.b()
        val textAlign = androidx.compose.ui.text.style.j.b.a()
        
        // The title's flags take the constructor's changed value shifted right by 3 and masked
        // with 14, with 432 always set. For example, changed 8 gives 8 shr 3 = 1, 1 and 14 = 0,
        // and 0 or 432 = 432.
        j2.b(
            title,
            androidx.compose.foundation.layout.m0.h(
                Modifier,
                0.0f,
                1,
                null
            ),
            textColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            androidx.compose.ui.text.style.j.g(textAlign),
            0L,
            textOverflow,
            false,
            2,
            0,
            null,
            textStyle,
            composer,
            (changed shr 3) and 14 or 432,
            3120,
            54776
        )
        
        // p0.a is called with 24 dp between the title and the thumbnail, then with 8 dp and 24 dp
        // between the later children.
        androidx.compose.foundation.layout.p0.a(
            androidx.compose.foundation.layout.m0.t(
                Modifier,
                Dp(24f)
            ),
            composer,
            6
        )
        
        val thumbnailOrientation = ThumbnailOrientation.LANDSCAPE
        val placeholderColor = p2.a()
        val emptySelectState = false
        
        // The orientation, colour and second flag are fixed here, so only isSelected, imageUrl and
        // title vary. The flags move bits of changed by shifting left 3, 9 and 15, mask each
        // result, and combine them with 12607494.
        thumbnail(
            androidx.compose.foundation.layout.m0.h(
                Modifier,
                0.0f,
                1,
                null
            ),
            isSelected,
            emptySelectState,
            null,
            thumbnailOrientation,
            imageUrl,
            title,
            placeholderColor,
            null,
            false,
            null,
            composer,
            (changed shl 3) and 112 or 12607494 or
                ((changed shl 9) and 458752) or
                ((changed shl 15) and 3670016),
            0,
            1804
        )
        
        androidx.compose.foundation.layout.p0.a(
            androidx.compose.foundation.layout.m0.t(
                Modifier,
                Dp(8f)
            ),
            composer,
            6
        )
        
        // The message comes from a string resource, so it is the same for every program and does
        // not depend on the title.
        val subText = androidx.compose.ui.res.g.a(
            R.string.common_mobile_new_episode_updated_soon,
            composer,
            6
        )
        
        val bodyStyle = TextStyleBody2.Companion.getRegular(
            composer,
            6
        )
        
        val bodyColor = AppColors.getGray100()
        val bodyOverflow = androidx.compose.ui.text.style.t.a.b()
        val bodyAlign = androidx.compose.ui.text.style.j.b.a()
        
        j2.b(
            subText,
            androidx.compose.foundation.layout.m0.h(
                Modifier,
                0.0f,
                1,
                null
            ),
            bodyColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            androidx.compose.ui.text.style.j.g(bodyAlign),
            0L,
            bodyOverflow,
            false,
            2,
            0,
            null,
            bodyStyle,
            composer,
            432,
            3120,
            54776
        )
        
        androidx.compose.foundation.layout.p0.a(
            androidx.compose.foundation.layout.m0.t(
                Modifier,
                Dp(24f)
            ),
            composer,
            6
        )
        
        val shapes = AppShapes.getShapes()
        val buttonShape = shapes.b()
        
        val primaryColor = AppColors.getGray100()
        val onPrimaryColor = AppColors.getGray950()
        
        // Gray 100 and gray 950 are passed to k.a.a in that order, and the two zero colours are
        // left as 0L.
        val buttonColors = androidx.compose.material.k.a.a(
            primaryColor,
            onPrimaryColor,
            0L,
            0L,
            composer,
            (androidx.compose.material.k.l shl 12) or 54,
            12
        )
        
        // onDismiss is handed straight to m.a, so this content never closes the popup by itself.
        // The flags take changed shifted right by 9 and masked with 14.
        androidx.compose.material.m.a(
            onDismiss,
            androidx.compose.foundation.layout.m0.i(
                androidx.compose.foundation.layout.m0.h(
                    Modifier,
                    0.0f,
                    1,
                    null
                ),
                Dp(48f)
            ),
            false,
            null,
            null,
            buttonShape,
            null,
            buttonColors,
            null,
            TvGuideScreenSingletons.popupButtonContent(),
            composer,
            805306416 or ((changed shr 9) and 14),
            348
        )
        
        // Closing runs in reverse order of opening: first the children group, then the node, then
        // the two outer groups.
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    override fun invoke(composer: Composer, flags: Int) {
        renderPopupContent(composer, flags)
    }
}
