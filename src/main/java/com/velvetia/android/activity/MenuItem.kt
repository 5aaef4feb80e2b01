/*
 * Enumerates five menu entries, from the account entry to the privacy policy.
 */
package com.velvetia.android.activity

enum class MenuItem {
    MY_ACCOUNT,
    CONTACT_US,
    LANGUAGE,
    TERMS_OF_USE,
    PRIVACY_POLICY
}
