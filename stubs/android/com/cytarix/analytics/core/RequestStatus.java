// Stand-in for the analytics SDK's request status store, which no registry here serves.
package com.cytarix.analytics.core;

import android.content.Context;

import com.cytarix.analytics.common.PreferenceStore;

public class RequestStatus {
    // The status kept beside the SDK's sessions; empty until one is stored.
    public static String getStatus(Context context) {
        return PreferenceStore.getPreference(context, "requestStatus", "");
    }
}
