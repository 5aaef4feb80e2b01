// Stand-in for the analytics SDK's shared request data, which no registry here serves.
package com.cytarix.analytics.core;

public class KcpaData {
    // Set from the request_auth answer.
    public static String accessLogUrl, urlWatchLog, readLogUrl, downloadLogUrl, activityLogUrl, transactionLogUrl;
    public static String requestMethod, authToken, appKey;
    public static int checkIntervalSec;

    // The watched content and viewer, set by the app before a watch log.
    public static String userId, userType, cp, category, seriesName, seasonName, episodeName, assetId;
    public static String collectionName, serviceType, serverName, parentId;
    public static int episodeNum;
    public static boolean isFinish;
}
