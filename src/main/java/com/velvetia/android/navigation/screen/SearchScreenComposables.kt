/*
 * Provides a parameterless composable lambda that draws the search drawable as an Icon tinted
 * gray400 with a fixed content description. The getter returns that single stored lambda.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors.gray400

object SearchScreenComposables {
    fun getSearchIcon(): @Composable () -> Unit {
        return searchIcon
    }

    private var searchIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_search),
            contentDescription = "Search Icon",
            tint = gray400
        )
    }
}
