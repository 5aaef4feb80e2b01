/*
 * Logs a view-hour record when playback first starts. It reads the current user and profile from
 * ProfileManager's flows and the playback state from the model. The player type decides which
 * content fields are filled: VOD sends the series slug and episode id with null channel fields,
 * and any other type sends the channel id and EPG content UUID with null series fields. run is a
 * suspend function and must be called from a coroutine.
 */
package com.velvetia.android.viewmodel

import com.melleto.networkservice.model.isEmpty

class FirstPlayLogCoroutine(private val model: com.velvetia.android.viewmodel.ExoPlayerViewModel, private val logger: com.velvetia.android.viewmodel.ExoPlayerViewModel.PlayerEventLogger) {
    suspend fun run() {
        val isVod = model.playerType == com.velvetia.android.viewmodel.PlayerType.VOD
        // Reading .value takes whatever user and profile the flows hold at that moment.
        val userProfile = com.velvetia.android.util.ProfileManager.userProfileFlow.value
        val profile = com.velvetia.android.util.ProfileManager.profileFlow.value

        val eventRepository = com.velvetia.android.viewmodel.ExoPlayerViewModel.getPlayerEventRepository(model)

        val epochTimeInMillisecond = System.currentTimeMillis()
        val userId = userProfile.id.toString()
        // A profile that isEmpty gives a null profileId.
        val profileId = if (!profile.isEmpty()) profile.id.toString() else null
        val deviceId = com.velvetia.android.UserPreferences.uuid
        val subscriptionType = userProfile.subscriptionType
        val subscriptionInterval = userProfile.subscriptionIntervalUnit
        val isAutoPlayEnabled = model.isAutoPlayEnabled
        // A video of width 1920 and height 1080 gives "1920x1080".
        val screenSize = "${logger.getVideoSize().width}x${logger.getVideoSize().height}"

        val seriesSlug = if (isVod) model.playerSession.currentVideo()?.episode?.slug else null
        val episodeId = if (isVod) model.playerSession.currentVideo()?.episode?.id else null
        // For live playback the channel id is sent as text, "null" when no channel is set
        val channelId = if (isVod) null else model.playerUiState.currentChannel()?.id.toString()
        // The UUID comes from the current EPG entry, not from the channel.
        val liveChannelUuid = if (isVod) null else model.playerUiState.currentEpg()?.contentUuid

        eventRepository.logViewHour(epochTimeInMillisecond, userId, profileId, deviceId, subscriptionType, subscriptionInterval, seriesSlug, episodeId, isAutoPlayEnabled, screenSize, channelId = channelId, liveChannelUuid = liveChannelUuid)
    }
}
