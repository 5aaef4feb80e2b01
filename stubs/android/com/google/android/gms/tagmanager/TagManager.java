// Stand-in for Google Tag Manager v4, which no registry here serves: no container is fetched; events go to the local data layer.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;

public class TagManager {
    private static TagManager instance;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLoggingEnabled;

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) instance = new TagManager();
        return instance;
    }

    /**
     * The flag is only stored; nothing here reads it, so no extra logging appears.
     */
    public void setVerboseLoggingEnabled(boolean enabled) {
        verboseLoggingEnabled = enabled;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** No network container is served, so the holder carries the default container from defaultContainerResourceId. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        return PendingResults.immediatePendingResult(new ContainerHolder(containerId, defaultContainerResourceId));
    }
}
