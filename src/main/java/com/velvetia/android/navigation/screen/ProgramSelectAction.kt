package com.velvetia.android.navigation.screen

import androidx.compose.runtime.f1

import com.melleto.networkservice.response.TvGuideProgramItem

class ProgramSelectAction(
    private val item: TvGuideProgramItem,
    private val selectedState: f1<Boolean>,
    private val titleState: f1<String>,
    private val imageState: f1<String>
) : Function0<Unit> {
    
    /**
     * Sets the selected flag first, then the title and image. Only the landscape image is used; if
     * it is missing, an empty string is stored rather than keeping the previous URL.
     */
    override fun invoke() {
        setFlagValueWrapper(selectedState, true)
        setStringStateWrapper(titleState, item.title)
        
        val imageUrl = item.images?.landscape ?: ""
        setTextStateWrapper(imageState, imageUrl)
    }
}
