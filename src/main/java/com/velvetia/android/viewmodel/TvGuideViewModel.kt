/*
 * Loads TV guide data through the repository and exposes it as state flows: a category list, a
 * single program list for requests with index -1, and a weekly guide built from seven day slots.
 * Each day request clears the slots and tags itself with a rising id stored per index. On success
 * it fills its slot only if it is still the newest request for that day, and the guide is emitted
 * once no slot is empty. Failed responses and thrown errors go to the base class error handlers
 * with a location code.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.TvGuideCategoryResult
import com.melleto.networkservice.response.TvGuidePrograms
import com.velvetia.android.repository.TvGuideRepository
import com.velvetia.android.util.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

class TvGuideViewModel(private val repository: TvGuideRepository) : BaseErrorViewModel() {

    override val tag: String = TvGuideViewModel::class.java.simpleName

    private val categoryResultState: MutableStateFlow<TvGuideCategoryResult?> = MutableStateFlow(null)
    val categoryResult: StateFlow<TvGuideCategoryResult?> = categoryResultState

    private val guideState: MutableStateFlow<List<List<TvGuidePrograms>?>?> = MutableStateFlow(null)
    val guide: StateFlow<List<List<TvGuidePrograms>?>?> = guideState

    /**
     * Seven day slots; a null slot means that day has not loaded since the last clear, which keeps
     * the guide unpublished.
     */
    private var weekPrograms = MutableList<List<TvGuidePrograms>?>(7) { null }

    private var requestCount = 0
    /**
     * Maps a day index to the id of its most recent request, so an older response that returns
     * late is dropped.
     */
    private val latestDayRequest = mutableMapOf<Int, Int>()

    private val programsState:MutableStateFlow<List<TvGuidePrograms>?> = MutableStateFlow(null)
    val programs: StateFlow<List<TvGuidePrograms>?> = programsState

    private val categoryTitleState:MutableStateFlow<String> = MutableStateFlow("")
    val categoryTitle: StateFlow<String> = categoryTitleState

    private val categorySlugState:MutableStateFlow<String> = MutableStateFlow("")
    val categorySlug: StateFlow<String> = categorySlugState

    // Publishes the week's guide only once every day has been loaded.
    fun publishGuide() {
        // Cleared first so observers never keep a guide that no longer matches a partly refilled
        // week.
        guideState.value = null
        var isWeekProgramReady = true

        weekPrograms.forEachIndexed { index, list ->
            if (list == null) {
                isWeekProgramReady = false
                // This only ends the current lambda call and the loop goes on, which does no harm
                // since the flag stays false.
                return@forEachIndexed
            }
        }

        if (isWeekProgramReady) {
            guideState.value = weekPrograms
        }
    }

    /**
     * An index of -1 routes the result to programs, while 0 to 6 fills that day's slot in the
     * weekly guide.
     */
    fun requestTvGuide(context: Context, categorySlug: String = "", isToday: Boolean, date: String, index: Int = -1) {
        Logger.debug(tag, "requestTvGuide categorySlug[$categorySlug], isToday[$isToday] date[$date]")

        // For a day index this empties all seven slots, not just this one, so the guide reappears
        // only after every day has loaded again.
        clearPrograms(index)
        val requestId = ++requestCount
        latestDayRequest[index] = requestId

        viewModelScope.launch {
            try {
                val programsResponse = repository.requestTvGuidePrograms(categorySlug, isToday, date)
                if (programsResponse.isSuccessful) {
                    programsResponse.body()?.let {
                        Logger.debug(tag, "it.result ${it.result}")

                        if (index == -1)
                            programsState.value = it.result
                        else if (latestDayRequest[index] == requestId) {
                            weekPrograms[index] = it.result

                            publishGuide()
                        }
                    }
                } else {
                    // The cast makes the generic response fit the parameter type of the base class
                    // handler.
                    handleResponseError(context, "[TVGuide Request Error Category slug[$categorySlug]]", programsResponse as Response<BaseResponse>)
                }
            } catch (e: Throwable) {
                handleException(context, "[TVGuide Request Error with Exception Category slug[$categorySlug]]", ErrorCode.Location.TV_GUIDE_REQUEST, e)
            }
        }
    }

    fun requestTvGuideCategory(context: Context) {
        Logger.debug(tag, "requestTvGuideCategory")

        viewModelScope.launch {
            try {
                val tvGuideCategoryResponse = repository.requestTvGuideCategory()
                if (tvGuideCategoryResponse.isSuccessful) {
                    tvGuideCategoryResponse.body()?.let {
                        categoryResultState.value = it.result
                    }
                } else {
                    handleResponseError(context, "[TVGuide Category Request Error]", tvGuideCategoryResponse as Response<BaseResponse>)
                }
            } catch (e: Throwable) {
                handleException(context, "[TVGuide Category Request Error with Exception]", ErrorCode.Location.TV_GUIDE_CATEGORY_REQUEST, e)
            }
        }
    }

    fun clearPrograms(index: Int) {
        if (index == -1)
            programsState.value = null
        else {
            // A new list of the same size replaces the old one rather than clearing it in place,
            // so a list already handed to guide is not changed.
            weekPrograms = MutableList(weekPrograms.size) { null }
        }
    }

    fun setCategoryTitle(categoryTitle:String) {
        categoryTitleState.value = categoryTitle
    }

    fun setCategorySlug(categorySlug:String) {
        categorySlugState.value = categorySlug
    }
}
