/*
 * Handles playback calls: reporting playback errors, fetching auto-play recommendations and
 * retrieving playback data. logPlaybackError packs its diagnostics into a PlaybackError, logs and
 * reports it locally, then posts it. getPlayback decodes its response with
 * PlaybackRetrieveDeserializer, which swaps the "__block" message for a parsed Block and keeps
 * every other message as parsed, in order.
 */
package com.velvetia.android.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melleto.networkservice.model.Block
import com.melleto.networkservice.request.PlaybackError
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.PlaybackRetrieveResponse
import com.melleto.networkservice.response.RecommendationResponse
import com.velvetia.android.util.Logger
import java.lang.reflect.Type
import java.util.LinkedHashMap
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory

class PlaybackRepository(context: Context) : ApiRepository(context) {
    private val tag: String = PlaybackRepository::class.java.simpleName

    /**
     * Every argument is optional; a null is passed through to PlaybackError as is.
     */
    suspend fun logPlaybackError(
        userId: String? = null,
        profileId: String? = null,
        email: String? = null,
        phone: String? = null,
        playingContentId: String? = null,
        playingContentUri: String? = null,
        deviceModel: String? = null,
        deviceOsVersion: String? = null,
        siteId: String? = null,
        wifiRssi: String? = null,
        wifiLinkSpeed: String? = null,
        wifiSecurityType: String? = null,
        networkCapabilities: String? = null,
        networkServerDns: List<String>? = null,
        networkBlockedStatus: String? = null,
        networkVpnConnected: Boolean? = null,
        exceptionCode: String? = null,
        exceptionType: String? = null,
        exceptionMessage: String? = null,
        playerName: String? = null,
        playerVersion: String? = null
    ): Response<BaseResponse> {
        // Several names change on the way: playingContentUri becomes sourceUrl, wifiRssi becomes
        // rssi, exceptionType becomes errorName and networkServerDns becomes dnsServer.
        val playbackError = PlaybackError(
            userId = userId,
            profileId = profileId,
            email = email,
            phone = phone,
            contentId = playingContentId,
            sourceUrl = playingContentUri,
            deviceModel = deviceModel,
            osVersion = deviceOsVersion,
            siteId = siteId,
            rssi = wifiRssi,
            wifiLinkSpeed = wifiLinkSpeed,
            securityType = wifiSecurityType,
            networkCapabilities = networkCapabilities,
            dnsServer = networkServerDns,
            networkBlockedStatus = networkBlockedStatus,
            vpnConnected = networkVpnConnected,
            errorCode = exceptionCode,
            errorName = exceptionType,
            errorMessage = exceptionMessage,
            playerName = playerName,
            playerVersion = playerVersion,
        )
        // The whole PlaybackError, in its string form, goes into the log message and the report.
        val message = "Playback Error [${playbackError}]"
        // Local logging runs before the request, so the error is recorded even if the call below
        // then fails or throws; the Throwable is only built, never thrown.
        Logger.error(
            logTag = tag,
            message = message,
            throwable = Throwable(message),
            report = Logger.buildReport(message),
            context = context
        )
        return createApiService().logPlaybackError(playbackError)
    }

    suspend fun getAutoPlayRecommendation(episodeId: Int): Response<RecommendationResponse> {
        return createApiService().requestAutoPlayRecommendation(episodeId)
    }

    /**
     * As in the curation call, a new Gson with the custom deserializer is built on each call and
     * handed to createApiService for this request only.
     */
    suspend fun getPlayback(episodeId: Int, did: String): Response<PlaybackRetrieveResponse> {
        val gson = GsonBuilder()
            .registerTypeAdapter(PlaybackRetrieveResponse::class.java, PlaybackRetrieveDeserializer())
            .create()
        return createApiService(GsonConverterFactory.create(gson)).getPlaybackRetrieve(
            id = episodeId,
            did = did
        )
    }

    class PlaybackRetrieveDeserializer : JsonDeserializer<PlaybackRetrieveResponse> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PlaybackRetrieveResponse {
            // Plain Gson is used so this call does not re-enter PlaybackRetrieveDeserializer.
            val playback = Gson().fromJson(json, PlaybackRetrieveResponse::class.java)
            // LinkedHashMap keeps the messages in the order the parsed map yields them.
            val messages = LinkedHashMap<String, Any>()
            playback.messages.forEach {
                // Only the key "__block" is converted. After this, a lookup of that key in
                // messages returns a Block, while every other key keeps its original value.
                if (it.key == "__block") {
                    // The parsed value is turned back into a JSON tree before parsing it as a
                    // Block.
                    val block = Gson().fromJson(Gson().toJsonTree(it.value), Block::class.java)
                    messages[it.key] = block
                } else {
                    messages[it.key] = it.value
                }
            }
            // The original messages map is replaced, not edited in place.
            playback.messages = messages
            return playback
        }
    }
}
