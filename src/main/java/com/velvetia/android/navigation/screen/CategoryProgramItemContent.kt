package com.velvetia.android.navigation.screen

import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.ProgramListItem
import com.velvetia.android.util.ThumbnailOrientation
import java.time.LocalDateTime

/**
 * changed and changedOuter come from the enclosing call. They are used only to build the flag
 * argument for ProgramItem.
 */
class CategoryProgramItemContent(
    private val items: LazyPagingItems<ProgramListItem>,
    private val index: Int,
    private val enabled: Boolean,
    private val orientation: ThumbnailOrientation,
    private val onItemClick: (String) -> Unit,
    private val categoryName: String,
    private val currentDateTime: LocalDateTime,
    private val changed: Int,
    private val changedOuter: Int
) : (androidx.compose.foundation.lazy.grid.q, androidx.compose.runtime.l, Int) -> Unit {

    override fun invoke(
        itemScope: androidx.compose.foundation.lazy.grid.q,
        composer: androidx.compose.runtime.l,
        itemChanged: Int
    ) {
        content(itemScope, composer, itemChanged)
    }

    fun content(
        itemScope: androidx.compose.foundation.lazy.grid.q,
        composer: androidx.compose.runtime.l,
        itemChanged: Int
    ) {
        // Same rule as the grid item: bit 4 must be set and bits 0 and 6 clear before I() is
        // taken.
        if ((itemChanged and 0x51) == 16 && composer.i()) {
            composer.I()
        } else {
            if (androidx.compose.runtime.n.K()) {
                androidx.compose.runtime.n.V(
                    -1099401542,
                    itemChanged,
                    -1,
                    "com.velvetia.android.navigation.screen.CategoryScreen.<anonymous>.<anonymous> (CategoryScreen.kt:281)"
                )
            }
            val item = items.f(index)
            // Flags move 3-bit groups: changed bits 16–18 go to 1–3, changedOuter bits 19–21 to
            // 10–12, and changed bits 25–27 to 13–15. Bit 18 is always set. For example, changed
            // 0x70000 yields 0xE.
            ProgramItem(
                enabled,
                item,
                orientation,
                onItemClick,
                categoryName,
                currentDateTime,
                composer,
                ((changed shr 15) and 0xe) or 0x40000 or ((changedOuter shr 9) and 0x1c00) or ((changed shr 12) and 0xe000)
            )
            if (androidx.compose.runtime.n.K()) {
                androidx.compose.runtime.n.U()
            }
        }
    }
}
