// Stand-in for the Nimbus ad SDK's event tracker (renamed com.valtator), which no registry here serves.
package com.valtator.render.internal

import android.util.Log
import com.valtator.NimbusAd
import com.valtator.internal.Logger
import com.valtator.render.AdEvent

public object EventTracker {
    /** No tracking server is known here; the event is only logged. */
    public fun track(ad: NimbusAd, event: AdEvent) {
        Logger.log(Log.VERBOSE, "$event for ${ad.position()}")
    }
}
