// Stand-in for the analytics SDK's string resource ids, which no registry here serves; the texts are the app's kcpa_* strings.
package com.cytarix.analytics;

import com.velvetia.android.R;

public final class StringResources {
    public static final int authTokenMissing = R.string.kcpa_auth_token_missing;
    public static final int accessSessionMissing = R.string.kcpa_access_session_missing;
    public static final int appKeyMissing = R.string.kcpa_app_key_missing;
    public static final int actionMissing = R.string.kcpa_action_missing;
    public static final int paramMissing = R.string.kcpa_param_missing;
    public static final int statusInvalid = R.string.kcpa_status_invalid;
}
