/*
 * Supplies the Cast framework's configuration when it asks for it. The receiver application id
 * comes from a string resource. Media options plug in a custom image picker and send both the
 * media notification and the expanded controller to ExpandedControlsActivity. No extra session
 * providers are registered.
 */
package com.velvetia.android

import android.content.Context

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage
import com.velvetia.android.activity.ExpandedControlsActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setImagePicker(ImagePickerImpl())
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        // The receiver id is read from resources on every call, so the app id lives only in the
        // string resource.
        return CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.chromecast_app_id))
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returns no extra session providers, so only the default Cast session is used.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null

    private class ImagePickerImpl : ImagePicker() {
        override fun onPickImage(mediaMetadata: MediaMetadata?, type: Int): WebImage? {
            return when {
                // Null metadata or an empty image list yields no image; this guard is also what
                // makes the indexing below safe.
                mediaMetadata == null || !mediaMetadata.hasImages() -> null

                else -> mediaMetadata
                    .images
                    .let { images ->
                        // Image type 4 takes the second image when more than one is available
                        when {
                            // Size is checked before type, so a one-image list never reaches
                            // images[1]. With two images, type 4 gets images[1] and any other type
                            // gets images[0].
                            images.size == 1 -> images[0]
                            type == 4 -> images[1]
                            else -> images[0]
                        }
                    }
            }
        }
    }
}
