/*
 * Handles the choice of a program. It sets selectedState to true and copies the item's title and
 * landscape image URL into the other two states, using an empty string when there is no image.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState

import com.melleto.networkservice.response.TvGuideProgramItem

class ProgramSelectAction(
    private val item: TvGuideProgramItem,
    private val selectedState: MutableState<Boolean>,
    private val titleState: MutableState<String>,
    private val imageState: MutableState<String>
) : Function0<Unit> {
    
    override fun invoke() {
        selectedState.value = true
        titleState.value = item.title
        
        val imageUrl = item.images?.landscape ?: ""
        imageState.value = imageUrl
    }
}
