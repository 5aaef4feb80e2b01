/*
 * Builds the grid cell that shows an inline banner ad. CategoryGridItemContent lays out a
 * container with backgroundColor() and a fixed alignment, and passes CategoryGridBannerContent as
 * its content, forwarding all six constructor values unchanged. The inner class sizes an inline
 * adaptive banner and keeps banners in a shared map keyed by grid index. The map is changed in
 * place, so banners stored while one cell is composed are still there when the next cell is
 * composed.
 */
package com.velvetia.android.navigation.screen

import android.content.Context
import androidx.compose.runtime.f1
import com.google.android.gms.ads.AdSize
import com.velvetia.android.component.banner_ad.DynamicPriceBannerView2
import com.velvetia.android.ui.theme.backgroundColor
import kotlin.math.roundToInt

class CategoryGridItemContent(
    private val maxHeight: Int,
    private val bannerAds: f1<MutableMap<Int, DynamicPriceBannerView2>>,
    private val index: Int,
    private val context: Context,
    private val isPhone: Boolean,
    private val adUnitId: String
) : (androidx.compose.foundation.lazy.grid.q, androidx.compose.runtime.l, Int) -> Unit {

    override fun invoke(
        item: androidx.compose.foundation.lazy.grid.q,
        composer: androidx.compose.runtime.l,
        changed: Int
    ) {
        content(item, composer, changed)
    }

    fun content(
        item: androidx.compose.foundation.lazy.grid.q,
        composer: androidx.compose.runtime.l,
        changed: Int
    ) {
        // When the masked changed bits equal 16 and composer.i() is true, only composer.I() runs
        // and none of the layout below is built.
        if ((changed and 0x51) == 16 && composer.i()) {
            composer.I()
        } else {
            // The n.V and n.U calls are a pair, each guarded by the same n.K() check, so they must
            // keep enclosing the layout.
            if (androidx.compose.runtime.n.K()) {
                androidx.compose.runtime.n.V(
                    1624546623,
                    changed,
                    -1,
                    "com.velvetia.android.navigation.screen.CategoryScreen.<anonymous>.<anonymous> (CategoryScreen.kt:241)"
                )
            }
            val contentAlignment: androidx.compose.ui.b = androidx.compose.ui.b.a.e()
            // The -506674135 passed to c.b is the same number the inner class passes to n.V, so
            // the two must change together.
            androidx.compose.foundation.layout.j.a(
                androidx.compose.foundation.h.d(
                    androidx.compose.foundation.layout.m0.h(androidx.compose.ui.h.a, 0.0f, 1, null),
                    backgroundColor(),
                    null,
                    2,
                    null
                ),
                contentAlignment,
                false,
                androidx.compose.runtime.internal.c.b(
                    composer,
                    -506674135,
                    true,
                    CategoryGridBannerContent(
                        maxHeight, bannerAds, index, context, isPhone, adUnitId
                    )
                ) as (androidx.compose.foundation.layout.k, androidx.compose.runtime.l, Int) -> Unit,
                composer,
                3120,
                4
            )
            if (androidx.compose.runtime.n.K()) {
                androidx.compose.runtime.n.U()
            }
        }
    }
}

class CategoryGridBannerContent(
    private val maxHeight: Int,
    private val bannerAds: f1<MutableMap<Int, DynamicPriceBannerView2>>,
    private val index: Int,
    private val context: Context,
    private val isPhone: Boolean,
    private val adUnitId: String
) : (androidx.compose.foundation.layout.k, androidx.compose.runtime.l, Int) -> Unit {

    override fun invoke(
        boxScope: androidx.compose.foundation.layout.k,
        composer: androidx.compose.runtime.l,
        changed: Int
    ) {
        content(boxScope, composer, changed)
    }

    fun content(
        boxScope: androidx.compose.foundation.layout.k,
        composer: androidx.compose.runtime.l,
        changed: Int
    ) {
        // For example, changed 16 with composer.Q(boxScope) false gives dirty 16 or 2 = 18, and 18
        // and 0x5b is 18, so the skip branch can run. With changed 0 and Q false, dirty is 2, so
        // the content is built.
        var dirty = changed
        if ((changed and 0xe) == 0) {
            dirty = dirty or (if (composer.Q(boxScope)) 4 else 2)
        }
        if ((dirty and 0x5b) == 18 && composer.i()) {
            composer.I()
        } else {
            if (androidx.compose.runtime.n.K()) {
                androidx.compose.runtime.n.V(
                    -506674135,
                    dirty,
                    -1,
                    "com.velvetia.android.navigation.screen.CategoryScreen.<anonymous>.<anonymous>.<anonymous> (CategoryScreen.kt:247)"
                )
            }
            // The width is boxScope.b() rounded to the nearest whole number, so 359.6 becomes 360,
            // and maxHeight is the largest height the banner may take.
            val adSize: AdSize = AdSize.getInlineAdaptiveBannerAdSize(
                boxScope.b().roundToInt(), maxHeight
            )
            // A slot gets a banner only when its key is absent, so each index is created and
            // loaded at most once while the map keeps its entry.
            if (bannerAds.value[index] == null) {
                val ads = bannerAds.value
                val bannerAd = createBannerAd(context, isPhone, adSize, adUnitId)
                bannerAd.loadAd()
                ads[index] = bannerAd
            }
            // The following slot gets its banner ahead of time, created inactive.
            if (bannerAds.value[index + 1] == null) {
                // The prefetched banner uses this cell's adSize. When index + 1 is composed later,
                // its entry already exists, so this code neither recreates it nor sets it active.
                val ads = bannerAds.value
                val bannerAd = createBannerAd(context, isPhone, adSize, adUnitId)
                bannerAd.loadAd()
                bannerAd.setActive(false)
                ads[index + 1] = bannerAd
            }
            // This is read back after the inserts, so it holds the banner created above or one
            // stored earlier.
            val bannerAd: DynamicPriceBannerView2? = bannerAds.value[index]
            if (bannerAd != null) {
                InlineBannerAd2(bannerAd, composer, 8)
            }
            if (androidx.compose.runtime.n.K()) {
                androidx.compose.runtime.n.U()
            }
        }
    }
}
