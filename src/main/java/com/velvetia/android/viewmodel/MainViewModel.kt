/*
 * Loads the navigation item list from NavigationRepository into a read-only StateFlow for the UI,
 * and exposes the DataStore's getIabString flow. requestNavigation raises loadingState, clears the
 * previous error and fetches in viewModelScope. It stores the result contents and sets
 * refreshingState on success, passes a failed response to handleResponseError, and routes
 * exceptions to handleException with REQUEST_NAVIGATION.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.response.BaseResponse
import com.velvetia.android.repository.NavigationRepository
import com.velvetia.android.util.getIabString
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

class MainViewModel(dataStore: DataStore<Preferences>, private val navigationRepository: NavigationRepository) : BaseErrorViewModel() {

    private val TAG = MainViewModel::class.java.simpleName

    override val tag: String get() {
        return TAG
    }

    /**
     * Starts empty, so collectors see an empty list until the first successful request, and each
     * success replaces the whole list.
     */
    private val navigationContents = MutableStateFlow<List<NavigationItem>>(emptyList())

    private val _navigationItems: StateFlow<List<NavigationItem>> = navigationContents

    val navigationItems: StateFlow<List<NavigationItem>>
        get() = _navigationItems

    /**
     * Obtained once at construction, and the getter below returns this same Flow every time.
     */
    private val _iabStringFlow = dataStore.getIabString()
    val iabStringFlow: Flow<String>
        get() = _iabStringFlow

    fun requestNavigation(context: Context) {
        loadingState.value = true

        clearError()

        viewModelScope.launch {
            try {
                val response = navigationRepository.getNavigation()

                if (response.isSuccessful) {
                    val body = response.body()
                    body?.let {
                        navigationContents.value = it.result.contents
                        refreshingState.value = true
                    }
                } else {
                    // The cast only changes the declared type for handleResponseError, and because
                    // generics are erased nothing is checked at runtime.
                    @Suppress("UNCHECKED_CAST")
                    handleResponseError(context, "[Navigation Request Error]", response as Response<BaseResponse>)
                }

                // Reached after both the success and error branches, so loading ends only once
                // their results are written, while an exception skips this line and resets loading
                // in the catch.
                loadingState.value = false
            } catch (e: Throwable) {
                loadingState.value = false
                handleException(
                    context,
                    "[Navigation Request Error with Exception]",
                    ErrorCode.Location.REQUEST_NAVIGATION,
                    e
                )
            }
        }
    }
}
