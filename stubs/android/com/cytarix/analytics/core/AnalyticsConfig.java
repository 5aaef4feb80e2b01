// Stand-in for the analytics SDK's configuration class, which no registry here serves.
package com.cytarix.analytics.core;

public class AnalyticsConfig {
    public enum LogLevel { NONE, DEBUG }

    public static LogLevel logLevel = LogLevel.NONE;
}
