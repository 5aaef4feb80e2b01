/*
 * Holds a user profile that Gson reads from JSON, with @SerializedName mapping snake_case keys
 * such as is_kid to the camelCase flags, and that can be passed between Android components as a
 * Parcelable. EMPTY is the placeholder that the isEmpty extension in ProfileKt recognises.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Profile(
    val id: Int,
    var name: String,
    var gender: Gender? = null,
    var birthday: String? = null,
    var language: Language = Language.KO,
    @SerializedName("is_active")
    val isActive: Boolean = false,
    @SerializedName("is_kid")
    val isKid: Boolean = false,
    @SerializedName("is_primary")
    val isPrimary: Boolean = false,
    @SerializedName("has_pin")
    val hasPin: Boolean = false,
    var avatar: Avatar? = null,
    val user: Int = 0
) : Parcelable {
    companion object {
        /**
         * Zero id and user, an empty name and a null avatar are the four values that make
         * isEmpty() return true.
         */
        val EMPTY = Profile(
            id = 0,
            name = "",
            birthday = null,
            language = Language.KO,
            isActive = false,
            isKid = false,
            isPrimary = false,
            hasPin = false,
            avatar = null,
            user = 0,
            gender = null
        )
    }
}
