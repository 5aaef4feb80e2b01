/*
 * Maps the ad start, completion and skip events onto the network ad event types, with STARTED
 * counted as an impression; other events give null.
 */
package com.velvetia.android.viewmodel

import com.google.ads.interactivemedia.v3.api.AdEvent
import com.melleto.networkservice.request.AdEventType

fun AdEvent.AdEventType.toAdEventType(): AdEventType? {
    return when (this) {
        AdEvent.AdEventType.STARTED -> AdEventType.IMPRESSION
        AdEvent.AdEventType.COMPLETED -> AdEventType.COMPLETE
        AdEvent.AdEventType.SKIPPED -> AdEventType.SKIPPED
        else -> null
    }
}
