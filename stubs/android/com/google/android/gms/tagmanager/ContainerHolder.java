// Stand-in for Google Tag Manager v4's container holder, which no registry here serves.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final String containerId;
    private final int defaultContainerResourceId;

    ContainerHolder(String containerId, int defaultContainerResourceId) {
        this.containerId = containerId;
        this.defaultContainerResourceId = defaultContainerResourceId;
    }

    /** The default container's resource id, the only container there is. */
    public Object getContainer() {
        // Tag Manager holders give a Container; this returns the boxed default resource id
        // instead.
        return defaultContainerResourceId;
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }

    /** Nothing newer than the default container can be fetched. */
    public void refresh() {
    }
}
