/*
 * One shared instance performs logout. It observes a fresh LogoutRepository and then sends the
 * request, and any response value the repository posts triggers the local sign-out without the
 * value being checked.
 */
package com.velvetia.android.common;

import android.app.Activity;
import android.content.Intent;

import com.velvetia.android.UserPreferences;
import com.velvetia.android.activity.MainActivity;
import com.velvetia.android.repositories.LogoutRepository;
import com.velvetia.android.utils.analytics.KCPAnalytics;

/**
 * The older stack's sign-out, written from its caller (MenuMyAccountActivity): the server's logout
 * over LogoutRepository, then the local sign-out MyPageActivity does (MyPageViewModel.handleLogout).
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    /** restart opens the app's start screen afterwards; finish closes the calling screen. */
    public void Logout(final Activity activity, final boolean restart, final boolean finish) {
        final LogoutRepository repository = new LogoutRepository();
        // observeForever needs no lifecycle owner, so the callback runs even if the activity has
        // stopped showing by the time the response arrives.
        repository.getResponseLiveData().observeForever(response -> {
            // The analytics session is closed before the local preferences are cleared.
            KCPAnalytics.INSTANCE.updateSessionSignOut();
            UserPreferences.INSTANCE.logout();
            // CLEAR_TASK together with NEW_TASK empties the back stack and opens MainActivity as
            // the only screen in the task.
            if (restart) activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            if (finish) activity.finish();
        });
        repository.requestLogout();
    }
}
