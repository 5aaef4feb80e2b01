/*
 * Drives the player screen's data: it holds the current video, fetches playback details for other
 * videos and exposes the program's episode list. requestVideo routes each playback response to one
 * of three outputs: videoFlow on success, block on a content-block status, or the inherited error
 * state otherwise. Episodes come from a state flow of slug and kind filters, and each new filter
 * replaces the previous repository query. An assisted factory supplies the starting video.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.Block
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.response.PlaybackRetrieveResponse
import com.velvetia.android.UserPreferences
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.repository.PlaybackRepository
import com.velvetia.android.repository.ProgramRepository
import com.velvetia.android.util.AccountManager
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.KcpAnalytics
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

class PlayerViewModel @AssistedInject constructor(
    private val playbackRepository: PlaybackRepository,
    private val programRepository: ProgramRepository,
    @Assisted
    initialVideo: Video
) : BaseErrorViewModel() {

    companion object {
        /**
         * assisted injection factory 쓰는 특별한 방법임
         */
        @Suppress("UNCHECKED_CAST")
        fun provideFactory(assistedFactory: AssistedFactory, video: Video): ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a PlayerViewModel, so the unchecked
            // cast only holds when that class is requested.
            return object: ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(video) as T
                }
            }
        }
    }

    /**
     * Declared before _video because property initializers run in order and _video reads this
     * value.
     */
    var video: Video = initialVideo

    override val tag: String = PlayerViewModel::class.java.simpleName

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(video: Video): PlayerViewModel
    }

    private val _block: MutableLiveData<Block?> = MutableLiveData(null)
    val block: LiveData<Block?>
        get() = _block

    private val _video: MutableStateFlow<Video> = MutableStateFlow(video)
    val videoFlow: StateFlow<Video>
        get() = _video

    private val _episodeKindItem: MutableStateFlow<EpisodeKindItem> = MutableStateFlow(EpisodeKindItem())

    private var initialized: Boolean = true

    /**
     * flatMapLatest cancels the previous getEpisodes collection whenever a new slug and kind pair
     * is emitted.
     */
    val episodes = _episodeKindItem.flatMapLatest {
        programRepository.getEpisodes(it)
    }

    /**
     * Seeds the episode query with the starting video's program slug, so episodes starts emitting.
     */
    init {
        viewModelScope.launch {
            emitEpisodeKinds(video.episode.program.slug)
        }
    }

    /**
     * Acts only when an auto-play id is present, tagging analytics before loading that video.
     */
    fun handleExoPlayerState(exoPlayerState: AccountManager.ExoPlayerState) {
        exoPlayerState.autoPlayVideoId?.let {
            KcpAnalytics.setCollectionName("Auto-Play Next Episode")

            requestVideo(it)
        }
    }

    private fun emitEpisodeKinds(slug: String) {
        _episodeKindItem.value = EpisodeKindItem(
            slug,
            "${EpisodeKind.SERIES.value},${EpisodeKind.ADDITIONAL.value}"
        )
    }

    fun requestVideo(id: Int) {
        viewModelScope.launch {
            try {
                val response = playbackRepository.getPlayback(id, UserPreferences.uuid)
                val body = response.body()

                if (response.isSuccessful) {
                    // A missing body or result throws here and is reported by the catch below.
                    _video.value = body?.result!!
                } else if (response.code() == ErrorCode.Type.CONTENT_BLOCK.code) {
                    // the block details come in the error body
                    val errorResponse = Gson().fromJson(
                        response.errorBody()?.string(),
                        PlaybackRetrieveResponse::class.java
                    )
                    // The "__block" entry is re-serialized and parsed as Block to get a typed
                    // object. With no error body, every step yields null, so block becomes null.
                    _block.value = Gson().fromJson(
                        Gson().toJson(errorResponse?.messages?.get("__block")),
                        Block::class.java
                    )
                } else {
                    // Any other failure, e.g. a 404, reports the HTTP message with the code as
                    // text.
                    showError(response.message(), response.code().toString())
                }
            } catch (e: Throwable) {
                // Network and parse failures land here with an empty error code.
                showError(e.message ?: "", e = e)
            }
        }
    }

    /**
     * Sends analytics, posts the ErrorModel for the UI and logs, always with a throwable.
     */
    private fun showError(errorMsg: String = "", errorCode: String = "", e: Throwable? = null) {
        KcpAnalytics.errorWatch(errorCode, errorMsg)

        errorState.value = ErrorModel(message = errorMsg, errorCode = errorCode)

        // Wraps the message in a Throwable when no exception was passed, so the log still carries
        // a stack trace.
        var exception = e
        if (exception == null)
            exception = Throwable(errorMsg)

        Logger.error(
            tag,
            errorMsg,
            throwable = exception,
            report = Logger.buildReport(
                message = errorMsg
            )
        )
    }

    /**
     * Resetting stops LiveData from re-delivering an already handled block to new observers.
     */
    fun clearBlock() {
        _block.value = null
    }
}
