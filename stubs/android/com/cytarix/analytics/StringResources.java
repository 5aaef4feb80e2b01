// Stand-in for the analytics SDK's string resource ids, which no registry here serves; the texts are the app's kcpa_* strings.
package com.cytarix.analytics;

public final class StringResources {
    public static final int authTokenMissing = id("kcpa_auth_token_missing");
    public static final int accessSessionMissing = id("kcpa_access_session_missing");
    public static final int appKeyMissing = id("kcpa_app_key_missing");
    public static final int actionMissing = id("kcpa_action_missing");
    public static final int paramMissing = id("kcpa_param_missing");
    public static final int statusInvalid = id("kcpa_status_invalid");

    // Looked up by name so this compiles before the app's resources hold the strings.
    private static int id(String name) {
        try {
            return Class.forName("com.velvetia.android.R$string").getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
