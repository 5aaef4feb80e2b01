/*
 * Describes a user's account and subscription as read from JSON by Gson, where each SerializedName
 * field maps to a snake_case key. A shared GUEST instance stands for a signed-out user, and
 * isGuest recognises such a profile by a zero id, empty email and phone, and no userInfo. Two
 * top-level checks sort users by subscriptionType, and isSubscribedMember accepts the same tiers
 * as isPremiumMember plus PLUS.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * Fields without SerializedName use their Kotlin name as the JSON key; id, userInfo and
 * isEmailVerified have no defaults, so every direct construction must pass them.
 */
data class UserProfile(
    val id: Int,
    val email: String? = null,
    val uuid: String = "",
    @SerializedName("userinfo") val userInfo: UserInfo?,
    @SerializedName("is_email_verified") val isEmailVerified: Boolean,
    val name: String? = null,
    @SerializedName("login_type") val loginType: LoginType = LoginType.EMAIL,
    @SerializedName("member_id") val memberId: String? = null,
    @SerializedName("subscription_type") val subscriptionType: SubscriptionType = SubscriptionType.GUEST,
    @SerializedName("subscription_provider") val subscriptionProvider: SubscriptionProvider? = null,
    @SerializedName("subscription_trial_end_date") val subscriptionTrialEndDate: String? = null,
    @SerializedName("subscription_price") val subscriptionPrice: Float? = null,
    @SerializedName("subscription_interval_unit") val subscriptionIntervalUnit: SubscriptionIntervalUnit? = null,
    @SerializedName("subscription_expire_date") val subscriptionExpireDate: String? = null,
    @SerializedName("subscription_max_profile_count") val subscriptionMaxProfileCount: Int = 1,
    val external: External? = null,
    @SerializedName("is_odk_coupon_user")val isOdkCouponUser: Boolean = false,
    @SerializedName("subscription_product_code") val subscriptionProductCode: String = "",
    val phone: String? = null,
    @SerializedName("is_email_password_set") val isEmailPasswordSet: Boolean = false
) {
    companion object {
        /**
         * Email and phone are empty strings rather than null, which isGuest treats the same way,
         * so this instance returns true from it.
         */
        val GUEST = UserProfile(
            id = 0,
            email = "",
            uuid = "",
            userInfo = null,
            isEmailVerified = false,
            loginType = LoginType.EMAIL,
            memberId = null,
            subscriptionType = SubscriptionType.GUEST,
            subscriptionProvider = null,
            subscriptionTrialEndDate = null,
            subscriptionPrice = null,
            subscriptionIntervalUnit = null,
            subscriptionExpireDate = null,
            subscriptionMaxProfileCount = 1,
            external = null,
            subscriptionProductCode = "",
            phone = ""
        )
    }
}

/**
 * All four conditions must hold, so a profile with id 0 but a non-empty email or phone, or any
 * userInfo, is not a guest; subscriptionType plays no part.
 */
fun UserProfile.isGuest(): Boolean {
    return id == 0 && email.isNullOrEmpty() && phone.isNullOrEmpty() && userInfo == null
}

/**
 * GUEST and PLUS fall outside this set, so a PLUS subscriber counts as subscribed but not premium.
 */
fun isPremiumMember(userProfile: UserProfile): Boolean {
    return userProfile.subscriptionType == SubscriptionType.FAMILY ||
            userProfile.subscriptionType == SubscriptionType.PREMIUM || userProfile.subscriptionType == SubscriptionType.PREMIUM_BOX
            || userProfile.subscriptionType == SubscriptionType.STANDARD
}

/**
 * A new paid tier in SubscriptionType needs adding here and, if it is premium, in isPremiumMember
 * too.
 */
fun isSubscribedMember(userProfile: UserProfile): Boolean {
    return userProfile.subscriptionType == SubscriptionType.FAMILY ||
            userProfile.subscriptionType == SubscriptionType.PREMIUM || userProfile.subscriptionType == SubscriptionType.PREMIUM_BOX
            || userProfile.subscriptionType == SubscriptionType.STANDARD
            || userProfile.subscriptionType  == SubscriptionType.PLUS
}
