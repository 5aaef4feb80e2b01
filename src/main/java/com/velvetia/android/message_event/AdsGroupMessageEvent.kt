package com.velvetia.android.message_event

/**
 * @property [event] ad event
 * @property [data] accompanied data to send to recipient
 */
class AdsGroupMessageEvent(
        var event: AdsGroupEvent,
        var data: Any? = null) {

    /**
     * Event definitions
     */
    enum class AdsGroupEvent {
        STARTED,
        PROGRESS,
        COMPLETED,
        /**
         * Besides COMPLETED, these values let recipients tell a no-fill ending from a
         * network-error ending.
         */
        COMPLETED_NO_FILL,
        COMPLETED_NETWORK_ERROR
    }
}
