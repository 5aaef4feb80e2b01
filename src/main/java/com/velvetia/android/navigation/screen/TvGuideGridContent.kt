/*
 * Fills a lazy grid from a list of TvGuidePrograms groups. For each group it adds one header item,
 * then one item per program and one item per channel when the group carries those lists. The
 * group's poster ratio is turned into a ThumbnailOrientation once and shared by that group's
 * program and channel cells. The callbacks and MutableState holders captured here are handed on to
 * those cell lambdas, and groups appear in list order.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import com.melleto.networkservice.model.Video
import com.melleto.networkservice.response.TvGuidePrograms
import com.velvetia.android.util.ThumbnailOrientation

import kotlin.jvm.internal.Lambda

class TvGuideGridContent(
    val programs: List<TvGuidePrograms>,
    val isCompact: Boolean,
    val isFirstGroup: Boolean,
    val onVideoClick: (Video) -> Unit,
    val changed: Int,
    val onPrimaryAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val flagState: MutableState<Boolean>,
    val categorySlugState: MutableState<String>,
    val categoryTitleState: MutableState<String>,
    val onChannelSelected: (Int) -> Unit,
) : Lambda<Unit>(1), Function1<LazyGridScope, Unit> {
    override fun invoke(p1: LazyGridScope) =
        buildGrid(
            p1,
        )

    fun buildGrid(gridScope: LazyGridScope) {
        // An empty programs list adds nothing to the grid.
        for (data in programs) {
            // Header row for each group
            gridScope
                .item(
                    span = GridItemSpanProvider(
                        isCompact,
                        isFirstGroup,
                    ),
                    content = composableLambdaInstance(
                        -1587063986,
                        true,
                        CategoryHeaderContent(data),
                    ),
                )
            // This is computed before either list is checked, so a group with neither list still
            // computes it but never uses it.
            val thumbnailOrientation = ThumbnailOrientation.fromPosterRatio(data.posterRatio)
            val tvGuideProgramItemList = data.typedItem?.tvGuideProgramItemList
            // A null program list adds no program items, and an empty one adds a count of 0. The
            // cell lambda re-reads this list by index with non-null assertions, which relies on
            // this check.
            if (tvGuideProgramItemList != null) {
                gridScope
                    .items(
                        count = tvGuideProgramItemList.size,
                        span = GridItemSpanCountProvider(
                            isFirstGroup,
                        ),
                        itemContent = composableLambdaInstance(
                            -181164225,
                            true,
                            TvGuideProgramItemsContent(
                                data,
                                isCompact,
                                onVideoClick,
                                changed,
                                onPrimaryAction,
                                onSecondaryAction,
                                thumbnailOrientation,
                                flagState,
                                categorySlugState,
                                categoryTitleState,
                            ),
                        ),
                    )
            }
            val tvGuideChannelItemList = data.typedItem?.tvGuideChannelItemList
            // Channels follow the same pattern. The count is the list size, so every index passed
            // to TvGuideChannelItemsContent is valid for that list, and spans come from
            // TvGuideItemSpanLambda.
            if (tvGuideChannelItemList != null) {
                gridScope
                    .items(
                        count = tvGuideChannelItemList.size,
                        span = TvGuideItemSpanLambda(
                            isFirstGroup,
                            isCompact,
                        ),
                        itemContent = composableLambdaInstance(
                            -2032377098,
                            true,
                            TvGuideChannelItemsContent(
                                data,
                                onChannelSelected,
                                isCompact,
                                thumbnailOrientation,
                                changed,
                            ),
                        ),
                    )
            }
        }
    }
}
