// Stand-in for Google's PAL (Programmatic Access Libraries) ad SDK, which no registry here serves: no nonce is ever loaded.
package com.google.ads.interactivemedia.pal

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ConsentSettings private constructor(val allowStorage: Boolean) {
    class Builder {
        private var allowStorage = false
        fun allowStorage(allow: Boolean) = apply { allowStorage = allow }
        fun build() = ConsentSettings(allowStorage)
    }

    companion object {
        fun builder() = Builder()
    }
}

class NonceRequest private constructor() {
    class Builder {
        /**
         * Each setter drops its value, while PAL's builder keeps it for the nonce.
         */
        fun descriptionURL(url: String) = this
        fun playerType(type: String) = this
        fun playerVersion(version: String) = this
        fun videoPlayerHeight(height: Int) = this
        fun videoPlayerWidth(width: Int) = this
        fun willAdAutoPlay(autoPlay: Boolean) = this
        fun willAdPlayMuted(muted: Boolean) = this
        fun build() = NonceRequest()
    }

    companion object {
        fun builder() = Builder()
    }
}

class NonceManager private constructor(val nonce: String) {
    fun sendPlaybackStart() {}
    fun sendPlaybackEnd() {}
}

class NonceLoader(context: Context, consentSettings: ConsentSettings) {
    /** The ad service is not reachable here, so every load fails. */
    fun loadNonceManager(request: NonceRequest): Task<NonceManager> =
        Tasks.forException(IllegalStateException("PAL nonce service unavailable"))
}
