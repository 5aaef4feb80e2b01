/*
 * Receives a BottomSheetItemModel and writes its title and slug into the two MutableState holders
 * given at construction; the model itself is not kept.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import com.velvetia.android.model.BottomSheetItemModel

class ModelStateUpdater2(
    private val titleState: MutableState<String>,
    private val slugState: MutableState<String>
) : (BottomSheetItemModel) -> Unit {
    override fun invoke(model: BottomSheetItemModel) {
        titleState.value = model.title
        slugState.value = model.slug
    }
}
