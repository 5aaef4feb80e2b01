/*
 * Request body for a contact submission serialized with Gson, where only preferred_language is
 * renamed and other properties keep their Kotlin names.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName
import com.melleto.networkservice.model.ContactUsKind

/**
 * Kind defaults to CS and status and priority to 2, so callers must supply only name, email,
 * description and preferredLanguage.
 */
data class ContactUsRequest(
    val name: String,
    val email: String,
    val description: String,
    val kind: ContactUsKind = ContactUsKind.CS,
    val phone: String? = null,
    val subject: String? = null,
    @SerializedName("preferred_language")
    val preferredLanguage: String,
    val status: Int = 2,
    val priority: Int = 2,
)
