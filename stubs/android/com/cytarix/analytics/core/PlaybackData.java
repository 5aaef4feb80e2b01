// Stand-in for the analytics SDK's player state holder, which no registry here serves.
package com.cytarix.analytics.core;

public class PlaybackData {
    public static String actionType, subtitleLang, audioLang, bitrate;
    public static long playbackPosition;
}
