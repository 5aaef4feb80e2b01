// Stand-in for the analytics SDK's player event names, which no registry here serves.
package com.cytarix.analytics;

public class AnalyticsConfig {
    public enum AnalyticsEvent { PLAY, PAUSE, STOP, BUFFER }
}
