/*
 * Drives a paged search and keeps a keyword history persisted in a DataStore. requestSearch
 * replaces the search parameters, and pagingResults switches to a new repository paging flow for
 * each new value, cancelling the previous one. The history is a state flow of at most ten
 * keywords, oldest first. Add and remove edit a copy, publish it and store it as JSON, while
 * extractSearchKeywordHistory loads that JSON into the flow.
 */
package com.velvetia.android.viewmodel

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.google.gson.Gson
import com.melleto.networkservice.model.Search
import com.melleto.networkservice.model.SearchItemModel
import com.velvetia.android.repository.SearchRepository
import com.velvetia.android.util.Logger
import com.velvetia.android.util.getSearchKeywordJsonString
import com.velvetia.android.util.storeSearchKeywordJsonString
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

class SearchViewModel(
    private val searchRepository: SearchRepository,
    private val dataStore: DataStore<Preferences>
) : BaseErrorViewModel() {

    override val tag: String = SearchViewModel::class.java.simpleName

    private val searchParams = MutableStateFlow(SearchItemModel())

    private val keywordHistory = MutableStateFlow<ArrayList<String>>(arrayListOf())

    /**
     * searchParams starts with a default SearchItemModel, so once collected a search runs with
     * those defaults before any requestSearch call.
     */
    val pagingResults: Flow<PagingData<Search>> = searchParams.flatMapLatest { searchItem ->
        searchRepository.searchPagingFlow(searchItem)
    }.cachedIn(viewModelScope)

    val keywordHistoryFlow: StateFlow<ArrayList<String>> = keywordHistory

    fun addToSearchKeywordHistory(keyword: String) {
        viewModelScope.launch {
            // Editing a copy gives the StateFlow a new instance, because reassigning the same
            // mutated list would compare equal and not be emitted.
            ArrayList(keywordHistoryFlow.value).let { history ->
                if (history.contains(keyword)) {
                    history.remove(keyword)
                }

                history.add(keyword)

                // With ten keywords stored, a new one makes eleven and index 0, the oldest, is
                // dropped; re-adding an existing keyword moves it to the end.
                if (history.size > 10) {
                    history.removeAt(0)
                }

                keywordHistory.value = history
                dataStore.storeSearchKeywordJsonString(Gson().toJson(history))
            }
        }
    }

    fun extractSearchKeywordHistory() {
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope, so later stores from add or remove are
            // read back into the flow too.
            dataStore.getSearchKeywordJsonString().collect { jsonString ->
                val history = Gson().fromJson(jsonString, ArrayList::class.java)

                history?.let { list ->
                    @Suppress("UNCHECKED_CAST")
                    keywordHistory.value = list as ArrayList<String>
                }
            }
        }
    }

    fun removeFromSearchKeywordHistory(keyword: String) {
        viewModelScope.launch {
            ArrayList(keywordHistoryFlow.value).let { history ->
                if (history.contains(keyword)) {
                    history.remove(keyword)
                    keywordHistory.value = history
                    dataStore.storeSearchKeywordJsonString(Gson().toJson(history))
                }
            }
        }
    }

    fun requestSearch(
        q: String = "",
        category: String = "",
        genre: String = "",
        person: String = "",
        produceCountry: String = "",
        produceYear: String = ""
    ) {
        Logger.debug(tag, "requestSearch [$q]")

        searchParams.value = SearchItemModel(
            q = q,
            category = category,
            genre = genre,
            person = person,
            produceCountry = produceCountry,
            produceYear = produceYear
        )
    }
}
