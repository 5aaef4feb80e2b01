/*
 * Carries one user's account data, including ids, emails, login method, Int-valued flags, play
 * level and paid passes. Nullable fields may be absent from the response.
 */
package com.velvetia.android.model.response

data class UserModel(
    val id: String,
    val userGuid: String?,
    val email: String,
    val fbEmail: String,
    val isPlus: Int,
    val loggedInMethod: String,
    val hasConnectedFbAccount: Int,
    val playLevel: String?,
    val playLevelExpired: String?,
    val paidSubscription: String?,
    val paidPasses: List<String>?,
    val isKooliUser: Int,
    val fbAvatar: String?,
    val userType: String?,
    val external: External?
) {
    /**
     * Nested holder for two optional identifiers, kcpUniqueId and ppid.
     */
    data class External(
        val kcpUniqueId: String?,
        val ppid: String?
    )
}
