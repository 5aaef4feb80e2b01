/*
 * Backs the profile list screen on top of the inherited authentication state: it clears the avatar
 * state on request and applies a chosen language both to UserPreferences and, from a coroutine, to
 * the DataStore.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.velvetia.android.UserPreferences
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.setLanguage
import kotlinx.coroutines.launch

class ProfileListViewModel(
    val dataStore: DataStore<Preferences>,
    repository: AuthRepository
) : AuthenticationViewModel(repository) {

    fun clearAvatars() {
        avatars.value = null
    }

    fun setLanguage(context: Context, language: String) {
        viewModelScope.launch {
            UserPreferences.userLanguage = language
            dataStore.setLanguage(language)
        }
    }
}
