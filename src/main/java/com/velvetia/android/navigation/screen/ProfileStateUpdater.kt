/*
 * Bound to one BottomSheetItemModel at construction; each invocation copies its title into both
 * the label and title states and its slug into the slug state.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import com.velvetia.android.model.BottomSheetItemModel

class ProfileStateUpdater(
    private val model: BottomSheetItemModel,
    private val titleState: MutableState<String>,
    private val slugState: MutableState<String>,
    private val labelState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        labelState.value = model.title
        titleState.value = model.title
        slugState.value = model.slug
    }
}
