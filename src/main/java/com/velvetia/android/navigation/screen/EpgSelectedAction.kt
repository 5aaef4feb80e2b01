/*
 * Opens program detail: stores the chosen program, then sets the sheet's expanded flag to true.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import com.melleto.networkservice.model.EPG

class EpgSelectedAction(
    private val epgState: MutableState<EPG?>,
    private val bottomSheetExpanded: MutableState<Boolean>
) : (EPG) -> Unit {
    override fun invoke(program: EPG) {
        epgState.value = program
        bottomSheetExpanded.value = true
    }
}
