// Stand-in for the older consent SDK's OTPublishersSDK (package otpublisherssdk), which no registry here serves.
package com.lansano.otpublisherssdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

public class OTPublishersSDK {
    private final Context context;
    private final SharedPreferences prefs;

    public OTPublishersSDK(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("OTPublishersSDK", Context.MODE_PRIVATE);
    }

    public interface OneTrustDataDownloadListener {
        void onDownloadComplete(DownloadCompleteStatus downloadCompleteStatus);
    }

    public void initializeOneTrustPublishersSDK(String storageLocation, String domainIdentifier) {
        prefs.edit().putString("storageLocation", storageLocation).putString("domainIdentifier", domainIdentifier).apply();
    }

    /** There is no consent data to fetch here: the download completes at once, without data. */
    public void downloadOneTrustData(OneTrustDataDownloadListener listener) {
        listener.onDownloadComplete(new DownloadCompleteStatus());
    }

    public void unRegisterOneTrustDataDownloadListener(OneTrustDataDownloadListener listener) {
    }

    /** Ties later consent answers to this identifier (e.g. the user's email). */
    public void overrideDataSubjectIdentifier(String identifier) {
        prefs.edit().putString("identifier", identifier).apply();
    }

    /** 1 consent given, 0 not given, -1 not collected (no preference center has run here). */
    public int getConsentStatusForGroupId(String groupId) {
        // No method here stores a consent_ key, so this stays -1 unless another writer of these
        // preferences sets one.
        return prefs.getInt("consent_" + groupId, -1);
    }

    /** There is no preference center UI here: opens the app's system settings page instead. */
    public Intent loadPreferenceCenter(boolean showConfirmation) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
