package com.velvetia.android.player

private const val CONTENT_ID_HEAD = "https://www.vod-service.example/subtitles/vtt/"

/**
 * MIME types: WebVTT for subtitle tracks, HLS playlist for the main media.
 */
private const val CONTENT_TYPE_MEDIA_TRACK = "text/vtt"
private const val CONTENT_TYPE_MEDIA_INFO = "video/vnd.apple.mpegurl"
