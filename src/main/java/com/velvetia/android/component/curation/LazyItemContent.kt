/*
 * Supplies the per-index content lambda for the carousel's lazy list. Each call draws through g.a
 * with a modifier chain that starts at h.a. The chain is sized by CurationSizes.sizeFor for the
 * row, orientation and compact flag, passed through d.b with orientation.size(), and then combined
 * with the caller's modifier through .h. The index argument does not change the result, so every
 * index draws the same thing.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.g
import androidx.compose.foundation.layout.m0
import androidx.compose.foundation.lazy.c
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.h
import com.velvetia.android.util.ThumbnailOrientation

/** Item content of the carousel's lazy list: an empty box sized for the row and orientation. */
class LazyItemContent(
    private val rowIndex: Int,
    private val orientation: ThumbnailOrientation,
    private val compact: Boolean,
    private val modifier: h
) : Function4<c, Int, l, Int, Unit> {
    override fun invoke(scope: c, index: Int, composer: l, changed: Int) {
        // This skips when changed and 641 equals 128 and composer.i() is true. So changed = 130
        // gives 128 and skips, while changed = 129 keeps bit 0 and does not.
        if ((changed and 641) == 128 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(
                1021722224,
                changed,
                -1,
                "com.velvetia.android.component.curation.Carousel.<anonymous>.<anonymous>.<anonymous> (CurationCarousel.kt:521)"
            )
        }
        // The row index, orientation and compact flag alone decide the size handed to m0.x. d.b
        // gets orientation.size() together with false, 2 and null.
        g.a(
            d.b(
                m0.x(
                    h.a,
                    CurationSizes.sizeFor(rowIndex, orientation, compact)
                ),
                orientation.size(),
                false,
                2,
                null
            ).h(modifier),
            composer,
            0
        )
        // This ends the n.V call under the same n.K() test.
        if (n.K()) {
            n.U()
        }
    }
}
