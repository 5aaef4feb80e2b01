// Stand-in for the PubMatic OpenWrap SDK ad configuration, which no registry here serves.
package com.pubmatic.openwrap.models;

import android.content.Context;

public class AdConfig {
    private String storeUrl;

    public AdConfig() {
    }

    public AdConfig(Context context) {
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
