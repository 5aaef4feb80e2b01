// Stand-in for the Verizon Ads SDK's entry point, which no registry here serves; it keeps the privacy data it is given.
package com.verizon.ads;

import java.util.HashMap;
import java.util.Map;

public final class VASAds {
    private static final Map<String, Object> privacyData = new HashMap<>();

    private VASAds() {}

    public static synchronized void setPrivacyData(Map<String, Object> data) {
        privacyData.clear();
        if (data != null) privacyData.putAll(data);
    }
}
