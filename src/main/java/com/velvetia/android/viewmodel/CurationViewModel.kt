/*
 * Fetches curation contents from the repository, keeps them for three hours per language, and
 * publishes them through the contents StateFlow. requestCuration decides whether to fetch, sets
 * the loading and refreshing flags inherited from BaseErrorViewModel, and passes failures to the
 * error handlers. When the user token is empty, fillCarousels copies items from other episode or
 * program carousels into the continue-watching and favorite carousels before the list is
 * published. isCarouselDisplayable treats those two carousel types as displayable even when empty,
 * but only in that token-empty case.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.CarouselType
import com.melleto.networkservice.model.ContinueWatching
import com.melleto.networkservice.model.CurationContent
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.EpisodeImage
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.Program
import com.melleto.networkservice.model.ProgramImage
import com.melleto.networkservice.model.ProgramInfo
import com.melleto.networkservice.model.ThumbnailRatio
import com.melleto.networkservice.model.TypedCarousel
import com.velvetia.android.UserPreferences
import com.velvetia.android.repository.CurationRepository
import com.velvetia.android.util.getIabString
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class CurationViewModel(dataStore: DataStore<Preferences>,
                        private val repository: CurationRepository) : BaseErrorViewModel() {
    override val tag: String = CurationViewModel::class.java.simpleName

    private var lastRequestTime: Long = 0
    /**
     * Three hours, which is 10,800,000 ms.
     */
    private val cacheDuration: Long = TimeUnit.HOURS.toMillis(3)

    private val contentsStateFlow: MutableStateFlow<List<CurationContent>> = MutableStateFlow(emptyList())
    val contents: StateFlow<List<CurationContent>> = contentsStateFlow

    /**
     * Language of the last request that was not skipped; a different language always bypasses the
     * cache check.
     */
    private var language = ""

    val iabStringFlow: Flow<String> = dataStore.getIabString()


    /**
     * Checks only whether UserPreferences.userToken is empty.
     */
    fun isUserTokenEmpty(): Boolean {
        return UserPreferences.userToken.isEmpty()
    }

    fun requestCuration(context: Context, forced: Boolean, language: String) {
        val currentTime = System.currentTimeMillis()
        // Example: with the last request at time T and this call at T plus 2 hours, diff is
        // 7,200,000, which is at most 10,800,000, so a non-forced call for the same language
        // returns here.
        val diff = currentTime - lastRequestTime
        // Skip the request while the cached result is still fresh for the same language
        if (!forced && this.language == language && diff <= cacheDuration) return
        // Both values are recorded before the request runs. A non-forced call within three hours
        // is therefore skipped even if this request fails.
        this.language = language
        lastRequestTime = currentTime

        loadingState.value = true

        clearError()

        viewModelScope.launch {

            try {

                val response = repository.getCuration()

                if (response.isSuccessful) {

                    response.body()?.let {

                        val newCurations = it.result.contents

                        // Fills the carousels in place before publishing, so collectors only ever
                        // receive the already-filled list.
                        if (isUserTokenEmpty()) fillCarousels(newCurations)

                        contentsStateFlow.value = newCurations

                        // Set only when a body is present; a successful response with a null body
                        // leaves contents and refreshing unchanged.
                        refreshingState.value = true

                    }

                } else handleResponseError(context, "[Curation Request Error]", response)

                // Reached after both success and an error response, so loading always ends.
                loadingState.value = false

            } catch (e: Throwable) {

                loadingState.value = false

                handleException(context,
                    "[Curation Request Error with Exception]",
                    ErrorCode.Location.REQUEST_CURATION, e)

            }

        }

    }

    /**
     * Only continue-watching and favorite carousels are changed. Continue-watching takes episodes
     * first and falls back to programs; favorite takes programs only. Each addAll runs only when
     * the cast to MutableList succeeds, otherwise the carousel stays as it was.
     */
    private fun fillCarousels(contents: List<CurationContent>) {

        contents.onEach {

            val typedCarousel = it.typedCarousel ?: return@onEach

            when (typedCarousel.type) {

                CarouselType.CONTINUE_WATCHING -> {

                    // The slug argument excludes the content with that slug from the search.
                    val episodes: MutableList<Episode>? = findEpisodeCarousel(contents, "continue-watching")?.toMutableList()

                    if (!episodes.isNullOrEmpty()) {
                        (typedCarousel.continueWatchingCarousel as? MutableList<ContinueWatching>)?.addAll(toContinueWatchingFromEpisodes(episodes))
                    } else {

                        // Used only when no non-empty episode carousel was found; each program
                        // becomes a synthetic episode.
                        val programs: MutableList<Program>? = findProgramCarousel(contents, "favorites")?.toMutableList()

                        if (!programs.isNullOrEmpty())
                            (typedCarousel.continueWatchingCarousel as? MutableList<ContinueWatching>)?.addAll(toContinueWatchingFromPrograms(programs, it.ratio))

                    }

                }

                CarouselType.FAVORITE -> {

                    val programs: MutableList<Program>? = findProgramCarousel(contents, "favorites")?.toMutableList()

                    if (!programs.isNullOrEmpty())
                        (typedCarousel.programCarousel as? MutableList<Program>)?.addAll(programs)

                }

                else -> {

                }

            }

        }

    }

    /**
     * Returns the first non-empty episode list from a content whose slug differs from slug. The
     * return inside onEach exits the whole function because onEach is inline. Returns null when no
     * such content exists.
     */
    private fun findEpisodeCarousel(contents: List<CurationContent>, slug: String): List<Episode>? {

        contents.onEach { content ->

            val typedCarousel = content.typedCarousel

            typedCarousel?.let {

                if (it.type == CarouselType.EPISODE && content.slug != slug) {

                    val episodeCarousel = it.episodeCarousel

                    if (!episodeCarousel.isNullOrEmpty()) return episodeCarousel

                }

            }

        }

        return null

    }

    /**
     * Same search as findEpisodeCarousel, but for PROGRAM carousels and program lists.
     */
    private fun findProgramCarousel(contents: List<CurationContent>, slug: String): List<Program>? {

        contents.onEach { content ->

            val typedCarousel = content.typedCarousel

            typedCarousel?.let {

                if (it.type == CarouselType.PROGRAM && content.slug != slug) {

                    val programCarousel = it.programCarousel

                    if (!programCarousel.isNullOrEmpty()) return programCarousel

                }

            }

        }

        return null

    }


    /**
     * && binds tighter than ||. Example: an empty FAVORITE carousel gives true when the token is
     * empty and false when it is set. A null carousel or an UNKNOWN type always gives false.
     */
    fun isCarouselDisplayable(carousel: TypedCarousel?): Boolean {
        return carousel != null
                && carousel.type != CarouselType.UNKNOWN
                && (!carousel.isEmpty
                || (carousel.type == CarouselType.CONTINUE_WATCHING || carousel.type == CarouselType.FAVORITE)
                && isUserTokenEmpty())
    }

    /**
     * Each episode is wrapped with zero, empty or false values in every other field.
     */
    private fun toContinueWatchingFromEpisodes(episodes: List<Episode>): List<ContinueWatching> {

        val continueWatchingList = ArrayList<ContinueWatching>(episodes.size)

        episodes.onEach {

            val continueWatching = ContinueWatching(0, "", 0, 0, 0f, 0f, 0f, 0.0, false, "", it)

            continueWatchingList.add(continueWatching)

        }

        return continueWatchingList

    }

    /**
     * Only the program's title and one of its images reach the episode; all ids and other text
     * stay zero or empty.
     */
    private fun toContinueWatchingFromPrograms(programs: List<Program>, ratio: ThumbnailRatio?): List<ContinueWatching> {

        val continueWatchingList = ArrayList<ContinueWatching>(programs.size)

        programs.onEach {

            val continueWatching =
                ContinueWatching(0, "", 0, 0, 0f, 0f, 0f, 0.0, false, "",
                    Episode(0, "", "",
                        ProgramInfo(0, "", "", ProgramImage()),
                        EpisodeKind.MAIN,
                        0, 0,
                        it.title,
                        EpisodeImage(it.images?.run {
                            // PORTRAIT picks the portrait image, and any other ratio, including
                            // null, picks landscape. If images is null, EpisodeImage receives
                            // null.
                            if (ratio == ThumbnailRatio.PORTRAIT) portrait else landscape
                        }),
                        "", "", null, null, null, null))

            continueWatchingList.add(continueWatching)

        }

        return continueWatchingList

    }


}
