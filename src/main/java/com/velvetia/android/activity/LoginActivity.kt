package com.velvetia.android.activity

const val WRONG_EMAIL_OR_PASSWORD = "Please check your ID or Password you entered."
const val LAUNCH_FORGOT_PASSWORD_ACTIVITY = 1
/**
 * Permission name requested from Facebook to get the user's email.
 */
const val FACEBOOK_PERMISSION_EMAIL = "email"
