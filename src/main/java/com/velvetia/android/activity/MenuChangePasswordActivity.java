package com.velvetia.android.activity;

import com.velvetia.android.common.SwipeActivity;

/**
 * The oldest menu's change-password screen, which no file of the tree holds; its only caller
 * (MenuMyAccountActivity) names it as an intent target and nothing more.
 */
public class MenuChangePasswordActivity extends SwipeActivity {
}
