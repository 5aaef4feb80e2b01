// Stand-in for the analytics SDK's entry class, which no registry here serves.
package com.cytarix.analytics;

public class Analytics {
    public static final Data data = new Data();

    // The session log's server and the user, app, device and place it reports; set by the app.
    public static class Data {
        public String serverUrl, authToken, householdId, userId, email, userType, appVersion;
        public String os, osVersion, deviceVendor, deviceModel, gender, birthDate;
        public String country, region, city, state, ip, isp;
    }
}
