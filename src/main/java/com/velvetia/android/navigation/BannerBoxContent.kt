/*
 * Hosts a DynamicPriceBannerView inside a box whose size follows an anchored adaptive AdSize, and
 * adds an "Ad" label box while the ad is shown. Four states are shared with the rest of the
 * screen. loadingState drives the accompanist placeholder, and the view's two callbacks clear it.
 * visibleState is set by those callbacks and gates the label. bannerState receives each newly
 * built view so a later dispose step can destroy it. customParamsState is pushed into the view by
 * the update lambda. That lambda also re-requests the ad when the computed size changes.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.foundation.layout.k
import androidx.compose.foundation.layout.m0
import androidx.compose.material.c2
import androidx.compose.runtime.e2
import androidx.compose.runtime.f1
import androidx.compose.runtime.g3
import androidx.compose.runtime.i
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.graphics.p2
import androidx.compose.ui.layout.x
import com.google.android.gms.ads.AdSize
import com.velvetia.android.component.banner_ad.DynamicPriceBannerView
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import kotlin.math.roundToInt

class BannerBoxContent(
    private val context: Context,
    private val loadingState: f1<Boolean>,
    private val useSmallBanner: Boolean,
    private val visibleState: f1<Boolean>,
    private val bannerState: f1<DynamicPriceBannerView?>,
    private val customParamsState: f1<HashMap<String, String>>
) : Function3<k, l, Int, Unit> {
    override operator fun invoke(
        BoxWithConstraints: k,
        composer: l,
        changed: Int
    ) {
        // The 0xe bits of changed are filled in from composer.Q(BoxWithConstraints) only when the
        // caller left them at zero. For example, changed 0x12 keeps its own bits and passes the
        // skip test, since 0x12 and 0x5b is 18. changed 0 becomes 0x4 or 0x2, which never equals
        // 18.
        var dirty = changed
        if ((changed and 0xe) == 0)
            dirty = dirty or (if (composer.Q(BoxWithConstraints)) 0x4 else 0x2)
        if ((dirty and 0x5b) == 18 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(1860830361, dirty, -1, "com.velvetia.android.navigation.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScaffold.kt:223)")
        }
        // The value from BoxWithConstraints.b() is rounded to whole units for the width argument,
        // so 411.6 becomes 412. The update lambda repeats the same computation, so both places see
        // equal sizes for equal input.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            BoxWithConstraints.b().roundToInt()
        )
        val modifier =
            androidx.compose.ui.h
        // adSize.b() feeds this modifier chain, so a different AdSize changes the box size on the
        // next composition. The loading flag read from loadingState is passed together with
        // ODKColors.gray800 and a highlight built from ODKColors.white.
        val placeholderModifier = com.google.accompanist.placeholder.e.d(
            m0.b(
                m0.h(
                    modifier,
                    0.0f,
                    1,
                    null
                ),
                0.0f,
                androidx.compose.ui.unit.g.t(adSize.b()),
                1,
                null
            ),
            RequestCurrentSubscriptionTask.isLoading(loadingState),
            ODKColors.gray800,
            null,
            com.google.accompanist.placeholder.d.b(com.google.accompanist.placeholder.c, ODKColors.white, null, 2, null),
            null,
            null,
            52,
            null
        )
        composer.y(733328855)
        val alignment =
            androidx.compose.ui.b
        val center = alignment.o()
        val measurePolicy = androidx.compose.foundation.layout.g.h(center, false, composer, 0)
        composer.y(-1323940314)
        val density = i.a(composer, 0)
        val localMap = composer.p()
        val factory = androidx.compose.ui.node.g
        val materialized = factory.a()
        val materializerOf = x.c(placeholderModifier)
        // i.c() is called only when composer.j() is not an androidx.compose.runtime.e.
        if (composer.j() !is androidx.compose.runtime.e) {
            i.c()
        }
        composer.E()
        // composer.f() decides between inserting the new node with H and taking the q path.
        if (composer.f()) {
            composer.H(materialized)
        } else {
            composer.q()
        }
        val updater = g3.a(composer)
        g3.c(updater, measurePolicy, factory.e())
        g3.c(updater, localMap, factory.g())
        val setCompositeKeyHash = factory.b()
        // The density is written again only when updater.f() is true or the stored z() value
        // differs from it.
        if (updater.f() ||
            updater.z() != density
        ) {
            updater.r(density)
            updater.m(density, setCompositeKeyHash)
        }
        materializerOf(e2.a(e2.b(composer)), composer, 0x0)
        composer.y(2058660585)
        // The first lambda builds the view once and records it in bannerState. The third lambda
        // receives that view as it and brings it in line with the current custom params and size.
        androidx.compose.ui.viewinterop.e.a(
            { context ->
                DynamicPriceBannerView(
                    context,
                    null,
                    0,
                    useSmallBanner,
                    adSize,
                    {
                        // This callback ends loading and marks the ad visible, which makes the
                        // "Ad" label box appear below.
                        RequestCurrentSubscriptionTask.setLoading(loadingState, false)
                        RequestCurrentSubscriptionTask.setAdVisible(visibleState, true)
                    },
                    {
                        // This callback also ends loading but leaves the label hidden, so the
                        // placeholder does not stay on indefinitely.
                        RequestCurrentSubscriptionTask.setLoading(loadingState, false)
                        RequestCurrentSubscriptionTask.setAdVisible(visibleState, false)
                    }
                ).also {
                    // bannerState must hold the live view so the disposable effect can destroy it
                    // later.
                    writeBannerAdValue(
                        bannerState,
                        it
                    )
                }
            },
            androidx.compose.foundation.layout.i.f(m0.h(
                modifier,
                0.0f,
                1,
                null
            ), alignment.e()),
            { it ->
                val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    context,
                    BoxWithConstraints.b().roundToInt()
                )
                // The maps are compared by content, so a new HashMap with the same entries does
                // not call updateCustomParams.
                if (it.customParams != readHashMapValue(
                        customParamsState
                    )
                ) {
                    it.updateCustomParams(
                        readHashMapValue(
                            customParamsState
                        )
                    )
                }
                // Loading is raised before updateAdSize so the placeholder shows until one of the
                // view's callbacks clears it again. For example, a width change from 360 to 412
                // gives a different AdSize and reloads the ad.
                if (it.adSize != adSize) {
                    RequestCurrentSubscriptionTask.setLoading(loadingState, true)
                    it.updateAdSize(adSize)
                }
            },
            composer,
            0x0,
            0x0
        )
        composer.y(-1647086257)
        // The label box is composed only while the visibility flag is true, and each callback
        // resets that flag.
        if (RequestCurrentSubscriptionTask.isAdVisible(visibleState)) {
            val labelModifier = m0.h(
                modifier,
                0.0f,
                1,
                null
            )
            val topCenter = alignment.e()
            composer.y(733328855)
            val labelMeasurePolicy = androidx.compose.foundation.layout.g.h(topCenter, false, composer, 0x6)
            composer.y(-1323940314)
            val labelDensity = i.a(composer, 0x0)
            val labelLocalMap = composer.p()
            val labelMaterialized = factory.a()
            val labelMaterializerOf = x.c(
                androidx.compose.foundation.k.e(
                    m0.i(labelModifier, androidx.compose.ui.unit.g.t(adSize.b())),
                    androidx.compose.foundation.n.a(
                        androidx.compose.ui.unit.g.t(1),
                        ODKColors.gray800
                    ),
                    p2.a()
                )
            )
            if (composer.j() !is androidx.compose.runtime.e) {
                i.c()
            }
            composer.E()
            if (composer.f()) {
                composer.H(labelMaterialized)
            } else {
                composer.q()
            }
            val labelUpdater = g3.a(composer)
            g3.c(labelUpdater, labelMeasurePolicy, factory.e())
            g3.c(labelUpdater, labelLocalMap, factory.g())
            val labelSetCompositeKeyHash = factory.b()
            if (labelUpdater.f() ||
                labelUpdater.z() != labelDensity
            ) {
                labelUpdater.r(labelDensity)
                labelUpdater.m(labelDensity, labelSetCompositeKeyHash)
            }
            labelMaterializerOf(e2.a(e2.b(composer)), composer, 0x0)
            composer.y(2058660585)
            c2.b(
                "Ad",
                null,
                ODKColors.gray800,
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
                ODKTextStyleBody2.getRegular(composer, 0x6),
                composer,
                0x186,
                0,
                65530
            )
            // These closing calls match the openings of the label box in reverse order, so they
            // must change along with them.
            composer.P()
            composer.s()
            composer.P()
            composer.P()
        }
        // Five closing calls follow, balancing y(-1647086257), y(2058660585), E, y(-1323940314)
        // and y(733328855) from above in reverse order.
        composer.P()
        composer.P()
        composer.s()
        composer.P()
        composer.P()
        if (n.K()) {
            n.U()
        }
    }
}
