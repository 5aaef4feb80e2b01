/*
 * Sends playback analytics to the player-event API: ad events, a first-play event and
 * watched-interval events. Each method builds a request from caller values plus shared fixed
 * fields: platform and os are "android", the device layout comes from PlayerEvent.isMobile and the
 * app version from commons. It sends the request through createPlayerEventApiService() and reports
 * the outcome only through Logger. The OneSignal id in playerId is read once when the repository
 * is constructed and reused by the first-play and view-hour calls. None of the three methods
 * returns a result or lets a request error escape, so callers cannot tell whether an event was
 * recorded.
 */
package com.velvetia.android.repository

import android.content.Context
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.melleto.networkservice.PlayerEvent
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.SubscriptionIntervalUnit
import com.melleto.networkservice.model.SubscriptionType
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isEmpty
import com.melleto.networkservice.request.AdEventType
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.AppVersionChecker
import com.velvetia.android.util.Logger
import com.onesignal.OneSignal

/**
 * commons supplies the version name sent as av with every event.
 */
class PlayerEventRepository(context: Context, val commons: AppVersionChecker) : ApiRepository(context) {
    /**
     * The simple class name serves as the log tag and as the bracketed prefix of every error
     * message and report.
     */
    val tag = PlayerEventRepository::class.java.simpleName

    /**
     * Reports one IMA ad event. Unlike the other two methods, it stamps the time itself at send
     * time and reads the device id from UserPreferences.uuid. It also takes the subscription
     * fields from userProfile rather than from separate parameters. For example, an ad with no
     * AdPodInfo sends adpi 0, adpio 0, adptc 0 and ado 0.
     */
    suspend fun logAdEvent(
        userProfile: UserProfile,
        profile: Profile,
        adEvent: AdEvent,
        adEventType: AdEventType,
        seriesSlug: String = "",
        episodeId: Int? = null,
        contentPlayheadTime: Long? = null
    ) {
        // A failed response and a thrown error are both only logged, so the awaiting caller
        // resumes normally either way.
        try {

            // Missing ad or pod fields go out as 0 or ""; isSkippable alone stays null. The
            // profile id is left out when no profile is selected.
            val ad = adEvent.ad
            // toLong truncates timeOffset and duration to whole numbers, so an offset of 15.7
            // sends 15. When contentPlayheadTime is given, it goes out as a string in adpt.
            val res = createPlayerEventApiService().logAdEvent(
                t = adEventType,
                dt = System.currentTimeMillis(),
                u = userProfile.id.toString(),
                cid = UserPreferences.uuid,
                m = userProfile.subscriptionType.value,
                mu = userProfile.subscriptionIntervalUnit?.value,
                s = "odk",
                p = "android",
                os = "android",
                ep = seriesSlug,
                ei = episodeId?.toString(),
                d = if (PlayerEvent.isMobile) "mobile" else "tablet",
                fc = null,
                ch = null,
                av = commons.getVersionName(),
                adc = "googima",
                adpid = null,
                adpt = contentPlayheadTime?.toString(),
                adpi = ad?.adPodInfo?.podIndex ?: 0,
                adpio = ad?.adPodInfo?.timeOffset?.toLong() ?: 0L,
                adptc = ad?.adPodInfo?.totalAds ?: 0,
                adcid = ad?.creativeId ?: "",
                ado = ad?.adPodInfo?.adPosition ?: 0,
                add = ad?.duration?.toLong() ?: 0L,
                ads = ad?.isSkippable,
                adb = null,
                adn = ad?.adSystem ?: "",
                adt = ad?.title ?: "",
                adlid = null,
                pi = if (!profile.isEmpty()) profile.id.toString() else null,
            )

            // Only the HTTP status is checked; the response body is ignored.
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
            // The exception's toString is put into the message, and a new Throwable carrying that
            // text is passed to Logger instead of the caught one.
            Logger.error(
                tag, "[${tag}] logAdEvent Error with Exception $throwable",
                throwable = Throwable("[${tag}] logAdEvent Error with Exception $throwable"),
                report = Logger.buildReport(message = "[${tag}] logAdEvent Error with Exception $throwable"),
                context = context
            )
        }
    }

    /**
     * This is read once when the repository is constructed. If OneSignal has no device state or no
     * user id yet, it stays "" for the life of this instance, even if an id appears later.
     */
    val playerId: String = OneSignal.getDeviceState()?.userId ?: run {
        ""
    }

    /**
     * Reports the first play of a video. VOD sends series and episode with null channel fields;
     * live playback sends the reverse.
     */
    suspend fun logFirstPlay(
        eventTime: Long,
        userId: String,
        profileId: String?,
        deviceId: String,
        subscriptionType: SubscriptionType,
        subscriptionIntervalUnit: SubscriptionIntervalUnit?,
        seriesSlug: String?,
        episodeId: Int?,
        autoplay: Boolean,
        resolution: String,
        channelId: String? = null,
        liveChannelUuid: String? = null
    ) {
        // st is derived from channelId alone. A null channelId sends "vod"; any value such as "12"
        // sends "live" with ch "12". eventTime and deviceId come from the caller rather than from
        // the clock and UserPreferences.
        try {
            // The cached OneSignal id goes out as opid, the profile as pi.
            val res = createPlayerEventApiService().logFirstPlay(
                t = "firstplay",
                dt = eventTime,
                u = userId,
                cid = deviceId,
                m = subscriptionType.value,
                mu = subscriptionIntervalUnit?.value,
                s = "odk",
                p = "android",
                os = "android",
                ep = seriesSlug,
                ei = episodeId?.toString(),
                st = if (channelId == null) "vod" else "live",
                fs = resolution,
                sl = null,
                d = if (PlayerEvent.isMobile) "mobile" else "tablet",
                r = autoplay,
                fc = null,
                ch = channelId,
                cuid = liveChannelUuid,
                av = commons.getVersionName(),
                opid = playerId,
                pi = profileId
            )

            // As in logAdEvent, only the status decides between the debug and error logs.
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
            // The caught throwable is not rethrown, so a failed first-play report does not reach
            // the caller.
            Logger.error(
                tag, "[${tag}] logFirstPlay Error with Exception $throwable",
                throwable = Throwable("[${tag}] logFirstPlay Error with Exception $throwable"),
                report = Logger.buildReport(message = "[${tag}] logFirstPlay Error with Exception $throwable"),
                context = context
            )
        }
    }

    /**
     * Reports one watched interval: playbackTime seconds played, ending at position. The cdn field
     * is always "cloudfront".
     */
    suspend fun logViewHour(
        playbackTime: Int,
        timestamp: Long,
        position: Long,
        userId: String,
        profileId: String?,
        siteId: String,
        type: SubscriptionType,
        intervalUnit: SubscriptionIntervalUnit?,
        episodeSlug: String?,
        episodeId: Int?,
        autoplay: Boolean,
        resolution: String,
        subtitle: String?,
        channelId: String?,
        epgUuid: String?
    ) {
        // cid comes from UserPreferences.uuid instead of a parameter, and s is the caller's siteId
        // rather than the fixed "odk" used by the other two methods. st follows the same channelId
        // rule as logFirstPlay.
        try {
            // opid and pi follow the same split as in logFirstPlay. d (device layout) is
            // "mobile" only when PlayerEvent.isMobile is true, and "tablet" otherwise.
            val res = createPlayerEventApiService().logViewHour(
                t = "viewhour",
                v = playbackTime,
                dt = timestamp,
                wp = position,
                u = userId,
                cid = UserPreferences.uuid,
                m = type.value,
                mu = intervalUnit?.value,
                s = siteId,
                p = "android",
                os = "android",
                ep = episodeSlug,
                ei = episodeId?.toString(),
                st = if (channelId == null) "vod" else "live",
                fs = resolution,
                sl = subtitle,
                c = "cloudfront",
                d = if (PlayerEvent.isMobile) "mobile" else "tablet",
                r = autoplay,
                fc = null,
                ch = channelId,
                cuid = epgUuid,
                av = commons.getVersionName(),
                opid = playerId,
                pi = profileId
            )
            // A non-success status is logged and reported but not retried, so that interval's
            // viewing time is not sent again.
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
            // Any error from building or sending the request ends here, and the method returns
            // normally.
            Logger.error(
                tag, "[${tag}] logViewHour Error with Exception $throwable",
                throwable = Throwable("[${tag}] logViewHour Error with Exception $throwable"),
                report = Logger.buildReport(message = "[${tag}] logViewHour Error with Exception $throwable"),
                context = context
            )
        }
    }


}
