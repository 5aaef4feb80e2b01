/*
 * Event object the ad adapters post on EventBus, carrying a lifecycle type, an optional message
 * and a request-failure flag.
 */
package com.velvetia.android.advertisement.mediation

data class MediationMessageEvent
(
    var adEvent: AdEvent,
    var msg: String? = null,
    var failedToRequestAds: Boolean = false

) {
    enum class AdEvent {
        CLICKED, LOADED, STARTED, PAUSED, COMPLETED, ERROR
    }
}
