/*
 * Builds one ad-event record from the ad SDK's AdEvent, the given user and profile, and the
 * player's current video, then sends it in a single logAdEvent call to the player event
 * repository. run is a suspend function, so it must be called from a coroutine, and it reads the
 * model's session and player state at the moment it runs. Missing ad fields fall back to 0, 0L or
 * empty text, while isSkippable and episodeId stay null.
 */
package com.velvetia.android.viewmodel

import com.melleto.networkservice.model.isEmpty

class AdEventLogCoroutine(private val model: com.velvetia.android.viewmodel.ExoPlayerViewModel, private val userProfile: com.melleto.networkservice.model.UserProfile, private val profile: com.melleto.networkservice.model.Profile, private val event: com.google.ads.interactivemedia.v3.api.AdEvent, private val type: com.melleto.networkservice.request.AdEventType) {

    suspend fun run() {
        val eventRepository = com.velvetia.android.viewmodel.ExoPlayerViewModel.getPlayerEventRepository(model)

        val epochTimeInMillisecond = System.currentTimeMillis()
        val userId = userProfile.id.toString()
        // A profile that isEmpty gives a null profileId, so the record carries no profile id.
        val profileId = if (!profile.isEmpty()) profile.id.toString() else null
        val deviceId = com.velvetia.android.UserPreferences.uuid
        val subscriptionType = userProfile.subscriptionType
        val subscriptionInterval = userProfile.subscriptionIntervalUnit

        val seriesSlug = model.playerSession.currentVideo()?.episode?.slug ?: ""
        val episodeId = model.playerSession.currentVideo()?.episode?.id
        // Each pod field falls back on its own: an event whose ad is null logs podIndex 0,
        // totalAds 0 and adPosition 0.
        val adPodIndex = event.ad?.adPodInfo?.podIndex ?: 0
        val adPodTimeOffset = event.ad?.adPodInfo?.timeOffset?.toLong() ?: 0L
        val totalAds = event.ad?.adPodInfo?.totalAds ?: 0
        val creativeId = event.ad?.creativeId ?: ""
        val adPosition = event.ad?.adPodInfo?.adPosition ?: 0
        val duration = event.ad?.duration?.toLong() ?: 0L
        val isSkippable = event.ad?.isSkippable
        val adSystem = event.ad?.adSystem ?: ""
        val title = event.ad?.title ?: ""
        // This value comes from the player's playheadTime and is sent as contentPlayheadTime.
        val volume = model.odkExoPlayer.playheadTime()

        // adsProvider is fixed to "googima" for every event built here.
        eventRepository.logAdEvent(type, epochTimeInMillisecond, userId, profileId, deviceId, subscriptionType, subscriptionInterval, seriesSlug, episodeId, adsProvider = "googima", contentPlayheadTime = volume, adPodIndex = adPodIndex, adPodTimeOffset = adPodTimeOffset, totalAds = totalAds, creativeId = creativeId, adPosition = adPosition, duration = duration, isSkippable = isSkippable, adSystem = adSystem, adTitle = title)
    }
}
