/*
 * Selects the first category entry. When the list is non-empty, it copies that entry's title and
 * then its slug into the view model, and afterwards sets isSelected on every entry by position. A
 * null or empty list leaves the view model and all entries unchanged.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState

import com.velvetia.android.viewmodel.TvGuideViewModel
import com.velvetia.android.model.BottomSheetItemModel

import kotlin.jvm.internal.Lambda

class TvGuideSelectFirstGroupAction(
    val categoryListState: MutableState<List<BottomSheetItemModel>?>,
    val model: TvGuideViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
        val list = categoryListState.value
        if (list != null && list.isNotEmpty()) {
            model.setCategoryTitle(
                list[0].title,
            )
            model.setCategorySlug(
                list[0].slug,
            )
            // Only the first entry stays selected
            list.forEachIndexed { index, element ->
                element.isSelected = index == 0
            }
        }
    }
}
