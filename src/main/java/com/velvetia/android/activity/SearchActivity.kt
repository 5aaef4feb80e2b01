/*
 * Runs a search screen that switches among four panels: keyword history, a loading indicator, a
 * result list and an empty-result message. A submitted query, whether typed or picked from
 * history, sets the loading state, asks SearchViewModel to search and clears focus. The observed
 * searchResult then fills the result adapter and shows either the results or the empty panel.
 * Focusing the SearchView brings back history, and losing focus returns to the results once a
 * search has finished. onCreate must create the view model and both adapters before the first
 * focus event or result arrives.
 */
package com.velvetia.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.velvetia.android.R
import com.velvetia.android.advertisement.AdCustomParams
import com.velvetia.android.advertisement.BannerAdRequestBuilder
import com.velvetia.android.common.BaseActivity
import com.velvetia.android.list.adapter.SearchHistoryRecyclerViewAdapter
import com.velvetia.android.list.adapter.SearchResultRecyclerViewAdapter
import com.velvetia.android.list.decorator.SearchItemDecorator
import com.velvetia.android.model.ShowBundle
import com.velvetia.android.viewmodels.SearchViewModel

class SearchActivity : BaseActivity(), SearchView.OnQueryTextListener, SearchHistoryRecyclerViewAdapter.OnSearchHistoryClickedListener, SearchResultRecyclerViewAdapter.OnSearchResultItemClickListener {
  /**
   * Names the panels that showView toggles; after each showView call exactly one of the four is
   * visible.
   */
  enum class ViewType {
    HISTORY,
    EMPTY,
    LOADING,
    RESULT
  }

  /**
   * Resolves to the runtime class's simple name, for example "SearchActivity".
   */
  override val tag: String get() {
    return this::class.java.simpleName
  }

  private lateinit var viewModel: SearchViewModel
  private lateinit var searchView: SearchView
  private lateinit var btnBack: ImageView
  private lateinit var flSearchLoading: FrameLayout
  private lateinit var bannerAdView: AdManagerAdView
  private lateinit var rvSearchHistory: RecyclerView
  private lateinit var rvSearchResult: RecyclerView
  private lateinit var llSearchEmpty: LinearLayout

  /**
   * Set true by the first search result and never reset; it gates the back-press and focus-loss
   * paths that return to results.
   */
  private var isSearchDoneAtLeastOnce = false
  /**
   * True from requestSearch until the observer receives a result, so losing focus during a search
   * keeps the loading panel.
   */
  private var isSearchLoading = false
  /**
   * Set by a history click so that the focus change which follows is skipped once.
   */
  private var isFocusChangeFromHistory = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_search)

    searchView = findViewById(R.id.search_view)
    btnBack = findViewById(R.id.btn_back_search)
    bannerAdView = findViewById(R.id.banner_ad_view_search)
    rvSearchHistory = findViewById(R.id.rv_search_history)
    rvSearchResult = findViewById(R.id.rv_search_results)
    llSearchEmpty = findViewById(R.id.ll_search_empty_result)
    flSearchLoading = findViewById(R.id.fl_search_loading)

    val adCustomParams = AdCustomParams.Builder()
        .fullscreen(0)
        .build()
    bannerAdView.loadAd(BannerAdRequestBuilder.getBuilder(adCustomParams.customParamsMap).build())

    btnBack.setOnClickListener { onBackPressed() }
    searchView.setOnQueryTextListener(this)
    searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
      // focus change caused by picking a history keyword is ignored once
      if (isFocusChangeFromHistory) {
        isFocusChangeFromHistory = false
        return@setOnQueryTextFocusChangeListener
      }

      if (hasFocus) {
        showView(ViewType.HISTORY)
      } else {
        // Returns to results only when a search has finished and none is pending; before the first
        // search, losing focus leaves history on screen.
        if (isSearchDoneAtLeastOnce && !isSearchLoading) {
          showView(ViewType.RESULT)
        }
      }
    }

    // Order matters: the observer needs viewModel, and showView(RESULT) dereferences the result
    // adapter, so all setup runs before focus is requested.
    setupViewModel()
    setupSearchResultObserver()
    setupSearchHistory()
    setupSearchResult()

    // Gaining focus fires the focus listener, which shows history.
    searchView.requestFocus()
  }

  override fun onBackPressed() {
    // When history covers earlier results, back only drops focus, which the focus listener turns
    // into the results panel; otherwise the activity handles back normally.
    if (isViewVisible(ViewType.HISTORY) && isSearchDoneAtLeastOnce) {
      searchView.clearFocus()
    } else {
      super.onBackPressed()
    }
  }

  override fun onQueryTextChange(newText: String): Boolean {
    // Returning false leaves text changes to SearchView's default handling; searching happens only
    // on submit.
    return false
  }

  override fun onQueryTextSubmit(query: String): Boolean {
    // Returning true marks the submit as handled so SearchView takes no default action; the
    // keyword is also passed to the history adapter's addKeyword.
    requestSearch(query)
    (rvSearchHistory.adapter as SearchHistoryRecyclerViewAdapter).addKeyword(query)
    return true
  }

  override fun onSearchHistoryItemClick(keyword: String) {
    this.isFocusChangeFromHistory = true
    // Passing true as the submit flag routes the keyword through onQueryTextSubmit, which both
    // searches and adds it to history.
    searchView.setQuery(keyword, true)
  }

  override fun onSearchResultItemClick(showBundle: ShowBundle) {
    val intent = Intent(this, ProgramDetail3Activity::class.java)
    // The detail screen must read the bundle under this same key.
    intent.putExtra("EXTRA_SHOW_BUNDLE", showBundle)
    startActivity(intent)
  }

  private fun setupViewModel() {
    viewModel = ViewModelProvider(this)[SearchViewModel::class.java]
  }

  private fun setupSearchResultObserver() {
    viewModel.searchResult.observe(this, Observer {
      // A null or empty result goes to the EMPTY panel, and a non-empty one goes to RESULT, which
      // checks the adapter's item count again.
      isSearchLoading = false
      isSearchDoneAtLeastOnce = true
      (rvSearchResult.adapter as SearchResultRecyclerViewAdapter).replaceData(it)
      (if (it.isNullOrEmpty()) ViewType.EMPTY else ViewType.RESULT).also { view -> showView(view) }
    })
  }

  private fun setupSearchHistory() {
    (rvSearchHistory.layoutManager as LinearLayoutManager).apply {
      stackFromEnd = true
      reverseLayout = true
    }
    rvSearchHistory.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
    rvSearchHistory.adapter = SearchHistoryRecyclerViewAdapter(this)

    // History is the panel shown before any search.
    showView(ViewType.HISTORY)
  }

  private fun setupSearchResult() {
    rvSearchResult.addItemDecoration(SearchItemDecorator())
    rvSearchResult.adapter = SearchResultRecyclerViewAdapter(this)
  }

  private fun requestSearch(keyword: String) {
    isSearchLoading = true
    // Loading replaces whichever panel was visible until the observer delivers a result.
    showView(ViewType.LOADING)
    viewModel.requestSearch(keyword)
    // Clearing focus fires the focus listener, which does not show RESULT while isSearchLoading is
    // true.
    searchView.clearFocus()
  }

  private fun showView(type: ViewType) {
    when(type) {
      ViewType.HISTORY -> {
        rvSearchHistory.visibility = View.VISIBLE
        rvSearchResult.visibility = View.GONE
        llSearchEmpty.visibility = View.GONE
        flSearchLoading.visibility = View.GONE
      }
      ViewType.RESULT -> {
        // An adapter with zero items falls through to EMPTY, so the focus and back paths never
        // show a blank list.
        if (rvSearchResult.adapter!!.itemCount > 0) {
          rvSearchResult.visibility = View.VISIBLE
          rvSearchHistory.visibility = View.GONE
          llSearchEmpty.visibility = View.GONE
          flSearchLoading.visibility = View.GONE
        } else {
          showView(ViewType.EMPTY)
        }
      }
      ViewType.EMPTY -> {
        llSearchEmpty.visibility = View.VISIBLE
        rvSearchHistory.visibility = View.GONE
        rvSearchResult.visibility = View.GONE
        flSearchLoading.visibility = View.GONE
      }
      ViewType.LOADING -> {
        flSearchLoading.visibility = View.VISIBLE
        llSearchEmpty.visibility = View.GONE
        rvSearchHistory.visibility = View.GONE
        rvSearchResult.visibility = View.GONE
      }
    }
  }

  /**
   * Reads the visibility of the panel for the given type; only HISTORY is queried in this class.
   */
  private fun isViewVisible(type: ViewType): Boolean {
    return when (type) {
      ViewType.HISTORY -> rvSearchHistory.visibility == View.VISIBLE
      ViewType.EMPTY -> llSearchEmpty.visibility == View.VISIBLE
      ViewType.RESULT -> rvSearchResult.visibility == View.VISIBLE
      ViewType.LOADING -> flSearchLoading.visibility == View.VISIBLE
    }
  }
}
