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

/**
 * Playback retrieval, auto-play recommendations and playback error logging.
 */
class PlaybackRepository(context: Context) : ApiRepository(context) {
    private val tag: String = PlaybackRepository::class.java.simpleName

    suspend fun logPlaybackError2(
        playbackId: String? = null,
        contentId: String? = null,
        episodeId: String? = null,
        channelId: String? = null,
        errorType: String? = null,
        errorCode: String? = null,
        errorMessage: String? = null,
        url: String? = null,
        userAgent: String? = null,
        deviceModel: String? = null,
        osVersion: String? = null,
        appVersion: String? = null,
        networkType: String? = null,
        errorDetails: List<String>? = null,
        player: String? = null,
        playerVersion: String? = null,
        drmType: String? = null,
        drmMessage: String? = null,
        streamType: String? = null,
        bitrate: String? = null,
        isLive: Boolean? = null,
        sessionId: String? = null,
        countryCode: String? = null,
        language: String? = null,
        region: String? = null,
        timestamp: String? = null,
        extra: String? = null
    ): Response<BaseResponse> {
        // Every field defaults to null, so callers set only what they know.
        val playbackError = PlaybackError(
            playbackId = playbackId,
            contentId = contentId,
            episodeId = episodeId,
            channelId = channelId,
            errorType = errorType,
            errorCode = errorCode,
            errorMessage = errorMessage,
            url = url,
            userAgent = userAgent,
            deviceModel = deviceModel,
            osVersion = osVersion,
            appVersion = appVersion,
            networkType = networkType,
            errorDetails = errorDetails,
            player = player,
            playerVersion = playerVersion,
            drmType = drmType,
            drmMessage = drmMessage,
            streamType = streamType,
            bitrate = bitrate,
            isLive = isLive,
            sessionId = sessionId,
            countryCode = countryCode,
            language = language,
            region = region,
            timestamp = timestamp,
            extra = extra,
        )
        // The message embeds the error object's string form, so every set field appears in the
        // log.
        val message = "Playback Error [${playbackError}]"
        // Logged and reported before the request, so the report exists even if the upload below
        // fails.
        Logger.error(
            tag = tag,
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

    suspend fun getPlayback(episodeId: Int, did: String): Response<PlaybackRetrieveResponse> {
        // A Gson with the playback deserializer is built per call, leaving other requests on
        // default parsing.
        val retrofit = GsonBuilder()
            .registerTypeAdapter(PlaybackRetrieveResponse::class.java, PlaybackRetrieveDeserializer())
            .create()
        return createApiService(GsonConverterFactory.create(retrofit)).getPlaybackRetrieve(
            episodeId = episodeId,
            did = did
        )
    }

    /**
     * Turns the "__block" entry of messages into a Block; every other entry is copied as parsed.
     */
    class PlaybackRetrieveDeserializer : JsonDeserializer<PlaybackRetrieveResponse> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PlaybackRetrieveResponse {
            // A plain Gson avoids sending PlaybackRetrieveResponse back through this deserializer,
            // which would recurse.
            val playback = Gson().fromJson(json, PlaybackRetrieveResponse::class.java)
            // A LinkedHashMap keeps the entries in the order they were read.
            val messages = LinkedHashMap<String, Any?>()
            playback.messages.forEach {
                if (it.key == "__block") {
                    // The value is cast to JsonElement before parsing, so the "__block" entry must
                    // hold raw JSON.
                    val block = Gson().fromJson(it.value as JsonElement, Block::class.java)
                    messages[it.key] = block
                } else {
                    messages[it.key] = it.value
                }
            }
            // The whole map is replaced, not edited in place.
            playback.messages = messages
            return playback
        }
    }
}
