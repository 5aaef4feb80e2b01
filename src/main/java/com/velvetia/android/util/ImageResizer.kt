/*
 * Rewrites an image URL so the server returns a given width and height, trying three URL forms in
 * a fixed order. When none applies, the URL comes back unchanged. A size already embedded in the
 * file name wins over the host rules.
 */
package com.velvetia.android.util

import android.net.Uri

object ImageResizer {

    private val TAG = ImageResizer::class.java.simpleName

    private fun getLastSegment(originalUrl: String): String {
        return originalUrl.substringAfterLast("/")
    }

    /**
     * Returns the first WIDTHxHEIGHT run in the last path segment, or an empty string, so for
     * ".../thumb_640x480.jpg" it yields "640x480".
     */
    private fun extractDimensions(imageUrl: String): String {
        val regex = "[0-9]+x[0-9]+".toRegex()
        val match = regex.find(getLastSegment(imageUrl))
        return match?.value ?: ""
    }

    /**
     * Resize image url to specify size. If original url contains unsupported domain or pattern the original url is returned unchanged.
     */
    fun resizeUrl(originalUrl: String, requestedWidth: Int = 0, requestedHeight: Int = 0): String {
        var resizedUrl = originalUrl
        val dimensions = extractDimensions(originalUrl)
        when {
            dimensions.isNotEmpty() -> {
                // With 320 and 240, ".../thumb_640x480.jpg" becomes ".../thumb_320x240.jpg", cut
                // at the first place that size text occurs in the whole URL.
                resizedUrl = originalUrl.substringBefore(dimensions) + requestedWidth + "x" + requestedHeight + originalUrl.substringAfter(dimensions)
            }
            originalUrl.contains("cloudfront.net") -> {
                // For 320 and 240, a path "/a.jpg" after the CloudFront host becomes
                // "/fit-in/320x240/a.jpg".
                resizedUrl = originalUrl.substringBefore("cloudfront.net") + "cloudfront.net/fit-in/" + requestedWidth + "x" +requestedHeight + originalUrl.substringAfter("cloudfront.net")
            }
            originalUrl.startsWith("https://sp.videoportal.example/wp-content/") -> {
                // The new URL's src parameter holds the original path with its scheme and host
                // removed.
                resizedUrl = Uri.parse("https://sp.videoportal.example/includes/timthumb.php").buildUpon().clearQuery()
                    .also {
                        it.appendQueryParameter("w", requestedWidth.toString())
                        it.appendQueryParameter("h", requestedHeight.toString())
                        it.appendQueryParameter(
                            "src",
                            originalUrl.substringAfter("https://sp.videoportal.example")
                        )
                    }
                    .build().toString()
            }
            else -> {
                // The failure is recorded in Crashlytics with an exception, but the caller still
                // receives the original URL.
                Logger.error(
                    TAG,
                    "[Image resizing not supported]",
                    throwable = IllegalArgumentException("[Image resizing not supported] $originalUrl"),
                    report = Logger.buildReport(message = "[Image resizing not supported]")
                )
            }
        }
        return resizedUrl
    }

}
