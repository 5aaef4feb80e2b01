/*
 * Backs a category browsing screen by holding the filter choices for one category slug as LiveData
 * and the paged program list as a replaceable Flow. At construction, the filter state starts as a
 * placeholder (or null for "home") and the program Flow uses the slug's default order.
 * requestCategory clears the cached filterOptions, publishes the placeholder, then fetches the
 * category and republishes real options built by createFilterState from that cache. loadPrograms
 * and loadHomePrograms swap in a new Flow, so collectors must read programs again after each call.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.CategoryFilterOptionItem
import com.melleto.networkservice.model.FilterOptions
import com.melleto.networkservice.model.ProgramListItem
import com.melleto.networkservice.model.VideoCCLanguage
import com.melleto.networkservice.request.Order
import com.melleto.networkservice.request.ReleaseStatus
import com.melleto.networkservice.response.BaseResponse
import com.velvetia.android.R
import com.velvetia.android.component.category.CategoryType
import com.velvetia.android.component.category.SelectedCategoryOptions
import com.velvetia.android.component.category.SelectedOption
import com.velvetia.android.model.AvailableCategoryOptions
import com.velvetia.android.model.CategoryOptionItem
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.CategoryRepository
import com.velvetia.android.repository.ProgramRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * The context and slug are supplied when the instance is created through the assisted factory,
 * while the repositories come from injection.
 */
class HomeCategoryViewModel @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted categorySlug: String,
    private val categoryRepository: CategoryRepository,
    private val programRepository: ProgramRepository,
    userRepository: AuthRepository,
) : AuthenticationViewModel(userRepository) {

    override val tag = HomeCategoryViewModel::class.java.simpleName

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(context: Context, categorySlug: String): HomeCategoryViewModel
    }

    companion object {
        /**
         * Wraps the assisted factory so a ViewModelProvider can create the instance with the
         * runtime context and slug; the created object is cast to the requested type T.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            context: Context,
            categorySlug: String
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    assistedFactory.create(context, categorySlug) as T
            }
    }

    var selectedIndex = -1
    var filterKey: String? = null
    /**
     * This cache stays null until a category fetch succeeds and is reset at the start of every
     * requestCategory; createFilterState picks its placeholder or loaded branch from it.
     */
    private var filterOptions: FilterOptions? = null

    /**
     * The initializer runs after filterOptions is set to null, so the first value is always the
     * placeholder state, or null for the "home" slug.
     */
    private val mutableFilters =
        MutableLiveData(createFilterState(context, categorySlug))
    val filters: LiveData<AvailableCategoryOptions?> = mutableFilters
    /**
     * The whole Flow is replaced rather than refreshed, so anything collecting the old instance
     * keeps receiving the old query.
     */
    var programs: Flow<PagingData<ProgramListItem>>
        private set

    init {
        // The order comes from defaultOrderFor, so "drama" starts with RECENT_UPDATED and "home"
        // starts with no order.
        programs = programRepository.getPrograms(
            categorySlug = categorySlug,
            order = defaultOrderFor(categorySlug)
        )
    }

    /**
     * Returns null for "home"; otherwise up to three option slots are chosen per slug, from real
     * options once loaded or from placeholders before that.
     */
    fun createFilterState(
        context: Context,
        categorySlug: String
    ): AvailableCategoryOptions? {
        if (categorySlug == "home") return null
        val options = filterOptions

        if (options != null) {
            val genre = CategoryOptionItem(
                context.getString(R.string.common_mobile_genre),
                CategoryType.GENRES,
                options.genres
            )
            val subtitle = CategoryOptionItem(
                context.getString(R.string.common_mobile_subtitle),
                CategoryType.SUBTITLES,
                options.subtitles
            )
            val sort = CategoryOptionItem(
                context.getString(R.string.common_mobile_sort),
                CategoryType.SORT,
                options.sort
            )
            val status = CategoryOptionItem(
                context.getString(R.string.common_mobile_status),
                CategoryType.STATUS,
                options.status
            )
            val provider = CategoryOptionItem(
                context.getString(R.string.common_mobile_content_provider),
                CategoryType.PROVIDERS,
                options.providers
            )
            val subject = CategoryOptionItem(
                context.getString(R.string.common_mobile_subject),
                CategoryType.SUB_CATEGORIES,
                options.subCategories
            )
            // This item has the same PROVIDERS type and providers list as the provider item and
            // differs only in its label.
            val station = CategoryOptionItem(
                context.getString(R.string.common_mobile_station),
                CategoryType.PROVIDERS,
                options.providers
            )

            // For example, "movies" yields genre, subtitle and sort, "lifestyle" yields subject
            // and sort, the odk slugs yield three empty slots, and any unlisted slug yields sort
            // alone.
            return when (categorySlug) {
                "movies" ->
                    AvailableCategoryOptions(genre, subtitle, sort)
                "drama",
                "variety",
                "documentary" ->
                    AvailableCategoryOptions(status, subtitle, sort)
                "lifestyle" ->
                    AvailableCategoryOptions(subject, sort)
                "kocowa" ->
                    AvailableCategoryOptions(station, sort)

                "korean-news" ->
                    AvailableCategoryOptions(provider, sort)
                "odk-original",
                "odk-channels" -> AvailableCategoryOptions(null, null, null)

                else -> AvailableCategoryOptions(sort)
            }
        } else {
            // Placeholder items while the category's filter options are not loaded yet
            val items = emptyList<CategoryFilterOptionItem>()
            // The placeholder slot counts mirror the loaded branch: three for movies, drama,
            // variety and documentary, two for lifestyle, kocowa and korean-news, and one for
            // other slugs. This keeps the number of slots the same when the real options arrive.
            val dummy = CategoryOptionItem("", CategoryType.UNKNOWN, items)

            return when (categorySlug) {
                "movies",
                "drama",
                "variety",
                "documentary" ->
                    AvailableCategoryOptions(dummy, dummy, dummy, true)

                "lifestyle",
                "kocowa",
                "korean-news" ->
                    AvailableCategoryOptions(dummy, dummy, null, true)

                "odk-original",
                "odk-channels" -> AvailableCategoryOptions(null, null, null, true)

                else ->
                    AvailableCategoryOptions(dummy, null, null, true)
            }
        }
    }

    /**
     * Copies each non-null slot into a SelectedOption built from that slot's type and option item
     * at index 0, 1 or 2; null slots, or null filters, leave the matching selection null.
     */
    fun toCategoryItems(filters: AvailableCategoryOptions?): SelectedCategoryOptions {
        val items = SelectedCategoryOptions(null, null, null)
        if (filters != null) {
            if (filters.first != null) {
                items.firstSelected =
                    SelectedOption(filters.getType(0), filters.getOptionItem(0))
            }
            if (filters.second != null) {
                items.secondSelected =
                    SelectedOption(filters.getType(1), filters.getOptionItem(1))
            }
            if (filters.third != null) {
                items.thirdSelected =
                    SelectedOption(filters.getType(2), filters.getOptionItem(2))
            }
        }

        return items
    }

    /**
     * Although marked suspend, this returns right after launching the fetch in viewModelScope. The
     * first LiveData set happens synchronously, so the caller must be on the main thread.
     * Publishing the placeholder first keeps the previous slug's options from showing while the
     * fetch runs.
     */
    suspend fun requestCategory(context: Context, categorySlug: String) {
        filterOptions = null
        mutableFilters.value = createFilterState(context, categorySlug)

        viewModelScope.launch {
            clearError()

            try {
                val response = categoryRepository.fetchCategory(categorySlug)
                if (response.isSuccessful) {
                    // A successful response with a null body leaves the placeholder state
                    // published.
                    response.body()?.let {
                        filterOptions = it.result.filterOptions

                        mutableFilters.value = createFilterState(context, categorySlug)
                    }
                } else {
                    // Non-success HTTP responses go to handleResponseError, while thrown errors,
                    // including network failures, are caught below and reported with the
                    // REQUEST_CATEGORY location.
                    this@HomeCategoryViewModel.handleResponseError(
                        context, "[Category Request Error with Exception]",
                        response as Response<BaseResponse>
                    )
                }
            } catch (t: Throwable) {
                handleException(
                    context, "[Category Request Error with Exception]",
                    ErrorCode.Location.REQUEST_CATEGORY, t
                )
            }
        }
    }

    fun loadHomePrograms() {
        programs = programRepository.getPrograms(
            categorySlug = "home",
            order = defaultOrderFor("home")
        )
    }

    /**
     * Each string argument is matched against the value of each enum constant. An unmatched status
     * or subtitle language becomes null, and genres and search are passed through unchanged.
     */
    fun loadPrograms(
        categorySlug: String,
        searchKeyword: String? = null,
        status: String? = null,
        subtitleLanguage: String? = null,
        genres: String? = null,
        orderBy: String? = null
    ) {
        programs =
            programRepository.getPrograms(
                categorySlug = categorySlug,
                releaseStatus = when (status) {
                    ReleaseStatus.ON_AIR.value -> ReleaseStatus.ON_AIR
                    ReleaseStatus.COMING_SOON.value -> ReleaseStatus.COMING_SOON
                    ReleaseStatus.COMPLETED.value -> ReleaseStatus.COMPLETED
                    ReleaseStatus.UNKNOWN.value -> ReleaseStatus.UNKNOWN
                    else -> null
                },
                language = when (subtitleLanguage) {
                    VideoCCLanguage.KO.value -> VideoCCLanguage.KO
                    VideoCCLanguage.EN.value -> VideoCCLanguage.EN
                    VideoCCLanguage.ES.value -> VideoCCLanguage.ES
                    VideoCCLanguage.ZH_HANS.value -> VideoCCLanguage.ZH_HANS
                    VideoCCLanguage.ZH_HANT.value -> VideoCCLanguage.ZH_HANT
                    VideoCCLanguage.PT.value -> VideoCCLanguage.PT
                    else -> null
                },
                genresSlug = genres,
                search = searchKeyword,
                order = when (orderBy) {
                    // An orderBy that matches no constant falls back to the slug default, so a
                    // null orderBy for "drama" sorts by RECENT_UPDATED.
                    Order.POPULAR.value -> Order.POPULAR
                    Order.POPULAR_WEEKLY.value -> Order.POPULAR_WEEKLY
                    Order.POPULAR_YESTERDAY.value -> Order.POPULAR_YESTERDAY
                    Order.RECENT_UPDATED.value -> Order.RECENT_UPDATED
                    Order.POPULAR_MONTHLY.value -> Order.POPULAR_MONTHLY
                    Order.POPULAR_90_DAYS.value -> Order.POPULAR_90_DAYS
                    else -> defaultOrderFor(categorySlug)
                }
            )
    }

    /**
     * On a tablet this always returns 3. On a phone, "movies" gets 6, and other slugs get 3 when
     * spanCount is 1 or 4 for any other spanCount, such as 2.
     */
    fun getColumnCount(categorySlug: String, isTablet: Boolean, spanCount: Int): Int {
        if (!isTablet) {
            return if (spanCount == 1) {
                if (categorySlug == "movies") 6 else 3
            } else {
                if (categorySlug == "movies") 6 else 4
            }
        } else {
            return 3
        }
    }

    /**
     * Any slug not listed, including "movies", gets POPULAR, while "home" and the two odk slugs
     * send no order to getPrograms.
     */
    fun defaultOrderFor(categorySlug: String): Order? =
        when (categorySlug) {
            "drama" -> Order.RECENT_UPDATED
            "home" -> null
            "odk-original" -> null
            "odk-channels" -> null
            else -> Order.POPULAR
        }
}
