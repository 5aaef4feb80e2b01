/*
 * Exposes the assisted factories for HomeCategoryViewModel and PlayerViewModel from
 * ViewModelComponent, so they can be fetched through Hilt entry points.
 */
package com.velvetia.android.di

import com.velvetia.android.viewmodel.HomeCategoryViewModel
import com.velvetia.android.viewmodel.PlayerViewModel
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@EntryPoint
@InstallIn(ViewModelComponent::class)
interface ViewModelEntryPoint {
    fun getViewModelFactory(): HomeCategoryViewModel.AssistedFactory
    fun playerViewModelFactory(): PlayerViewModel.AssistedFactory
}
