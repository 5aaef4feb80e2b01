/*
 * Holds user profile settings; gender and birthday may be null, and Gson reads the mail opt-in
 * from is_receive_mail.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class UserInfo(
    val gender: Gender?,
    val birthday: String?,
    val language: Language,
    @SerializedName("is_receive_mail")
    val isReceiveMail: Boolean
)
