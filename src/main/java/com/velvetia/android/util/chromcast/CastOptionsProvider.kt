/*
 * Supplies the Cast framework's configuration: launch options, a receiver application id, a media
 * notification that opens MainActivity, and an image picker for media artwork. The framework calls
 * getCastOptions, and CastImagePicker reaches it through CastMediaOptions, where it chooses which
 * WebImage to show for the current media.
 */
package com.velvetia.android.util.chromcast

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.velvetia.android.util.chromcast.ImagePicker
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage
import com.velvetia.android.activity.MainActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(appContext: Context): CastOptions {
        val launchOptions = LaunchOptions.Builder()
                .b(true)
                .build()

        // Tapping the media notification targets MainActivity.
        val notificationOptions = NotificationOptions.Builder()
                .setTargetActivityClassName(MainActivity::class.java.name)
                .build()

        val mediaOptions = CastMediaOptions.Builder()
                .setImagePicker(CastImagePicker())
                .setNotificationOptions(notificationOptions)
                .build()

        return CastOptions.Builder()
                .setLaunchOptions(launchOptions)
                .setReceiverApplicationId("5444CF75")
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    /**
     * Returning null adds no session providers beyond the Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }

    class CastImagePicker : ImagePicker() {
        /**
         * Returns null when there is no metadata or no images, and with exactly one image it
         * returns that image whatever the hints, so the index 1 read below only happens when there
         * are two or more.
         */
        override fun onPickImage(mediaMetadata: MediaMetadata?, imageHints: ImageHints): WebImage? {
            if (mediaMetadata != null && mediaMetadata.hasImages()) {
                val images = mediaMetadata.getImages()
                if (images.size == 1) return images[0]
                // Hint type 4 uses the second image when more than one is available
                if (imageHints.Z() == 4) return images[1]
                return images[0]
            }
            return null
        }
    }
}
