/*
 * Loads cover items for one of three category slugs, exposes them as a state flow, and treats the
 * last request as cached for three hours. requestCover skips the network when the slug and
 * language match the previous call and the cache is fresh, unless forceRefresh is set. Otherwise
 * it records the new key and time, sets the loading flag, clears errors and fetches in
 * viewModelScope. Success publishes the items. An error response or exception empties the list and
 * hands off to the inherited error handlers.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.response.BaseResponse
import com.velvetia.android.repository.CoverRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.concurrent.TimeUnit

class CoverViewModel(private val coverRepository: CoverRepository) : BaseErrorViewModel() {

    override val tag = CoverViewModel::class.java.simpleName

    /**
     * Because this starts at zero, the elapsed time on the first call exceeds the cache duration,
     * so the first call always fetches.
     */
    private var lastRequestTime: Long = 0L
    /**
     * Three hours is 10,800,000 ms.
     */
    private val cacheDurationMillis = TimeUnit.HOURS.toMillis(3)

    private val _covers = MutableStateFlow<List<CoverItem>>(emptyList())
    val covers: StateFlow<List<CoverItem>> = _covers

    /**
     * These two fields only serve the cache comparison. The language never reaches the fetch
     * itself.
     */
    private var categorySlug: String = ""
    private var language: String = ""


    fun requestCover(context: Context, categorySlug: String, language: String, forceRefresh: Boolean) {

        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - lastRequestTime

        // Skip the request while the same category and language are still cached
        if (forceRefresh || this.categorySlug != categorySlug || this.language != language || elapsedTime > cacheDurationMillis) {

            // The time and key are recorded before the fetch. A repeat call within three hours is
            // therefore skipped even while the first call is in flight or after it has failed,
            // unless forceRefresh is set.
            lastRequestTime = currentTime

            this.categorySlug = categorySlug
            this.language = language

            loadingState.value = true

            clearError()

            viewModelScope.launch {
                try {
                    // An unknown slug throws inside the try block. It therefore lands in the
                    // catch, which empties the list, clears loading and reports REQUEST_COVER.
                    val coverKey = when(categorySlug) {
                        "home" -> "home-cover-default"
                        "movies" -> "category-cover-movies"
                        "drama" -> "category-cover-drama"
                        else -> throw IllegalArgumentException("Unknown or Unsupported category slug entered.")
                    }

                    val response = coverRepository.fetchCover(coverKey)
                    when {
                        response.isSuccessful -> {
                            response.body()?.let {
                                _covers.value = it.result.contents.items
                                // The refreshing flag is set only when a successful response has a
                                // body, and here it is always true.
                                refreshingState.value = response.isSuccessful
                            }
                        }
                        else -> {
                            _covers.value = emptyList()
                            // The response is cast so that it matches handleResponseError's
                            // parameter type.
                            handleResponseError(context = context, debugMessage = "[Cover Request Error]", response = response as Response<BaseResponse>)
                        }
                    }
                    // Loading ends on every response path, including a successful response with a
                    // null body, which leaves the items unchanged.
                    loadingState.value = false
                } catch (e: Throwable) {
                    _covers.value = emptyList()
                    loadingState.value = false
                    handleException(context = context, throwable = e, errorLocation = ErrorCode.Location.REQUEST_COVER, debugMessage = "[Cover Request Error]")
                }
            }
        }
    }
}
