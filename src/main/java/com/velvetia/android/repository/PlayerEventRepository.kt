package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.PlayerEvent
import com.melleto.networkservice.model.SubscriptionIntervalUnit
import com.melleto.networkservice.model.SubscriptionType
import com.melleto.networkservice.request.AdEventType
import com.velvetia.android.util.AppVersionChecker
import com.velvetia.android.util.Logger
import com.onesignal.OneSignal

/**
 * Sends player analytics events (ad, first play, view hour). Failures are only logged and never
 * reach the caller, so a lost event cannot interrupt playback.
 */
class PlayerEventRepository(context: Context, val commons: AppVersionChecker) : ApiRepository(context) {
    val tag = PlayerEventRepository::class.java.simpleName

    suspend fun logAdEvent(
        adEventType: AdEventType,
        eventTime: Long,
        contentId: String? = null,
        playerId: String? = null,
        videoId: String,
        subscriptionType: SubscriptionType?,
        subscriptionIntervalUnit: SubscriptionIntervalUnit?,
        seriesSlug: String,
        episodeNumber: Int?,
        seriesName: String? = null,
        episodeName: String? = null,
        contentType: String,
        country: String? = null,
        language: String? = null,
        featured: Int,
        promID: Long,
        adScheduleEventType: Int,
        adCreativeId: String,
        adDuration: Int,
        adIndex: Long,
        postRoll: Boolean? = null,
        preRoll: Boolean? = null,
        userId: String,
        deviceId: String,
        clientAppVersion: String? = null
    ) {
        // Everything is inside the try, including creating the service, so any exception is logged
        // here instead of propagating.
        try {

            // The caller's playerId is sent as is, and the cached property is not used. adlid
            // takes the clientAppVersion parameter, while av takes
            // commons.getVersionName().
            val res = createPlayerEventApiService().logAdEvent(
                t = adEventType,
                dt = eventTime,
                u = contentId,
                cid = videoId,
                m = subscriptionType?.value,
                mu = subscriptionIntervalUnit?.value,
                s = "odk",
                p = "android",
                os = "android",
                ep = seriesSlug,
                ei = episodeNumber?.toString(),
                d = if (PlayerEvent.isMobile) "mobile" else "tablet",
                fc = seriesName,
                ch = episodeName,
                av = commons.getVersionName(),
                adc = contentType,
                adpid = country,
                adpt = language,
                adpi = featured,
                adpio = promID,
                adptc = adScheduleEventType,
                adcid = adCreativeId,
                ado = adDuration,
                add = adIndex,
                ads = postRoll,
                adb = preRoll,
                adn = userId,
                adt = deviceId,
                adlid = clientAppVersion,
                pi = playerId,
            )

            // A non-2xx response does not throw, so it is checked here. The response body is never
            // read.
            if (res.isSuccessful) {
                Logger.debug(tag, "logAdEvent successful")
            } else {
                Logger.error(
                    tag, "[${tag}] logAdEvent Error",
                    throwable = Throwable("[${tag}] logAdEvent Error"),
                    report = Logger.buildReport(message = "[${tag}] logAdEvent Error"),
                    context = context
                )
            }
        } catch (throwable: Throwable) {
            Logger.error(
                tag, "[${tag}] logAdEvent Error with Exception $throwable",
                throwable = Throwable("[${tag}] logAdEvent Error with Exception $throwable"),
                report = Logger.buildReport(message = "[${tag}] logAdEvent Error with Exception $throwable"),
                context = context
            )
        }
    }

    /**
     * Evaluated once, when the repository is constructed. If either call yields null it becomes an
     * empty string, and later changes are not picked up.
     */
    val playerId: String = OneSignal.getDeviceState()?.userId ?: run {
        ""
    }

    /**
     * Reports the first play of a video. isFull picks the contentType sent: "full" when true,
     * "normal" otherwise.
     */
    suspend fun logFirstPlay(
        eventTime: Long,
        contentId: String? = null,
        playerId: String? = null,
        videoId: String,
        subscriptionType: SubscriptionType?,
        subscriptionIntervalUnit: SubscriptionIntervalUnit?,
        seriesSlug: String? = null,
        episodeNumber: Int? = null,
        isFull: Boolean,
        seriesName: String,
        episodeName: String? = null,
        isLive: Boolean = false,
        country: String? = null,
        language: String? = null,
        userId: String? = null
    ) {
        try {
            // The playerId parameter shadows the property, so this.playerId is needed here. The
            // cached value goes out as opid and the caller's value as pi.
            val res = createPlayerEventApiService().logFirstPlay(
                t = "firstplay",
                dt = eventTime,
                cuid = contentId,
                cid = videoId,
                m = subscriptionType?.value,
                mu = subscriptionIntervalUnit?.value,
                s = "odk",
                p = "android",
                os = "android",
                ep = seriesSlug,
                ei = episodeNumber?.toString(),
                st = if (isFull) "full" else "normal",
                fs = seriesName,
                ch = episodeName,
                d = if (PlayerEvent.isMobile) "mobile" else "tablet",
                r = isLive,
                fc = country,
                sl = language,
                u = userId,
                av = commons.getVersionName(),
                opid = this.playerId,
                pi = playerId
            )

            // Same handling as in logAdEvent: an unsuccessful response is logged with a report,
            // and nothing is returned to the caller.
            if (res.isSuccessful) {
                Logger.debug(tag, "logFirstPlay successful")
            } else {
                Logger.error(
                    tag, "[${tag}] logFirstPlay Error",
                    throwable = Throwable("[${tag}] logFirstPlay Error"),
                    report = Logger.buildReport(message = "[${tag}] logFirstPlay Error"),
                    context = context
                )
            }
        } catch (throwable: Throwable) {
            Logger.error(
                tag, "[${tag}] logFirstPlay Error with Exception $throwable",
                throwable = Throwable("[${tag}] logFirstPlay Error with Exception $throwable"),
                report = Logger.buildReport(message = "[${tag}] logFirstPlay Error with Exception $throwable"),
                context = context
            )
        }
    }

    /**
     * Reports one watched interval. index and duration are forwarded unchanged, and the cdn field
     * is always "cloudfront".
     */
    suspend fun logViewHour(
        index: Int,
        eventTime: Long,
        duration: Long,
        contentId: String? = null,
        playerId: String? = null,
        videoId: String,
        subscriptionType: SubscriptionType?,
        subscriptionIntervalUnit: SubscriptionIntervalUnit?,
        seriesSlug: String? = null,
        episodeNumber: Int? = null,
        isFull: Boolean,
        seriesName: String,
        episodeName: String? = null,
        isLive: Boolean = false,
        country: String? = null,
        language: String? = null,
        userId: String? = null
    ) {
        try {
            // opid and pi follow the same split as in logFirstPlay. d (device layout) is
            // "mobile" only when PlayerEvent.isMobile is true, and "tablet" otherwise.
            val res = createPlayerEventApiService().logViewHour(
                t = "viewhour",
                v = index,
                dt = eventTime,
                wp = duration,
                cuid = contentId,
                cid = videoId,
                m = subscriptionType?.value,
                mu = subscriptionIntervalUnit?.value,
                s = "odk",
                p = "android",
                os = "android",
                ep = seriesSlug,
                ei = episodeNumber?.toString(),
                st = if (isFull) "full" else "normal",
                fs = seriesName,
                ch = episodeName,
                c = "cloudfront",
                d = if (PlayerEvent.isMobile) "mobile" else "tablet",
                r = isLive,
                fc = country,
                sl = language,
                u = userId,
                av = commons.getVersionName(),
                opid = this.playerId,
                pi = playerId
            )
            if (res.isSuccessful) {
                Logger.debug(tag, "logViewHour successful")
            } else {
                Logger.error(
                    tag, "[${tag}] logViewHour Error",
                    throwable = Throwable("[${tag}] logViewHour Error"),
                    report = Logger.buildReport(message = "[${tag}] logViewHour Error"),
                    context = context
                )
            }
        } catch (throwable: Throwable) {
            Logger.error(
                tag, "[${tag}] logViewHour Error with Exception $throwable",
                throwable = Throwable("[${tag}] logViewHour Error with Exception $throwable"),
                report = Logger.buildReport(message = "[${tag}] logViewHour Error with Exception $throwable"),
                context = context
            )
        }
    }


}
