/*
 * Copies a chosen BottomSheetItemModel into two Compose states, title first and then slug, so
 * composables reading either state recompose with the new selection.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import com.velvetia.android.model.BottomSheetItemModel

class ModelStateUpdater(
    private val titleState: MutableState<String>,
    private val slugState: MutableState<String>
) : (BottomSheetItemModel) -> Unit {
    override fun invoke(model: BottomSheetItemModel) {
        titleState.value = model.title
        slugState.value = model.slug
    }
}
