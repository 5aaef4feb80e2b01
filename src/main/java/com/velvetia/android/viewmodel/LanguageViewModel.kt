/*
 * Saves the chosen language in two places: setLanguage writes it to UserPreferences.userLanguage
 * and then persists it to the DataStore, both inside viewModelScope.
 */
package com.velvetia.android.viewmodel

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.velvetia.android.UserPreferences
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.setLanguage
import kotlinx.coroutines.launch

class LanguageViewModel(private val dataStore: DataStore<Preferences>, userRepository: AuthRepository) : AuthenticationViewModel(userRepository) {

    private val TAG = LanguageViewModel::class.java.simpleName

    override val tag: String get() {
        return TAG
    }

    fun setLanguage(language: String) {
        viewModelScope.launch {
            // The in-memory value is set before the DataStore write suspends, so readers of
            // UserPreferences see the new language before it is persisted.
            UserPreferences.userLanguage = language
            dataStore.setLanguage(language)
        }
    }
}
