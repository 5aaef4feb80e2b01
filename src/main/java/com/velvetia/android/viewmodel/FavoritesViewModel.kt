/*
 * Exposes the repository's paged favorites flow and a call that removes all of the user's
 * favorites inside viewModelScope. A successful response sets refreshingState to true so observers
 * can reload. A failed response, or anything thrown, goes to the inherited error handlers with a
 * label.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.melleto.networkservice.model.FavoritesProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class FavoritesViewModel(private val repository: com.velvetia.android.repository.FavoritesRepository, userRepository: com.velvetia.android.repository.AuthRepository): com.velvetia.android.viewmodel.AuthenticationViewModel(userRepository) {

    override val tag = FavoritesViewModel::class.java.simpleName

    /**
     * The flow is taken once at construction, and only this class can replace it.
     */
    var pagingData: Flow<PagingData<FavoritesProgram>> = repository.getFavorites()
        private set

    fun clearAllUserFavorites(context: Context) {
        viewModelScope.launch {
            try {
                val response = repository.removeAllFavorites()
                if (response.isSuccessful) {
                    // Nothing in this class sets refreshingState back to false.
                    refreshingState.value = true
                } else {
                    handleResponseError(context, "[Clear All User Favorites Error]", response)
                }
            } catch (e: Throwable) {
                // Anything thrown is reported under the REMOVE_ALL_FAVORITES location.
                handleException(context, "[Clear All User Favorites Error with Exception]", com.melleto.networkservice.ErrorCode.Location.REMOVE_ALL_FAVORITES, e)
            }
        }
    }
}
