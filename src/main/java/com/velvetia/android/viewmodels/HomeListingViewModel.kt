/*
 * Loads the home feed through an Rx call and flattens it into one ordered list of rows: banners,
 * recommendation and continue-watching rows, ad slots, category headers, shows and footers. The
 * list is posted with the category list on homeModelInfo, and a failed or null response posts
 * null. The call runs on an IO scheduler and is handled on the main thread. Banner, recommendation
 * and watching rows follow feed order, while categories are gathered first and appended afterwards
 * by setCategory.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvetia.android.common.ContentBannerManager
import com.velvetia.android.common.ContinueWatchingManager
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.CategoryInfo
import com.velvetia.android.model.ListingBanner
import com.velvetia.android.model.ListingBannerAds
import com.velvetia.android.model.ListingBannerAdsAdapter
import com.velvetia.android.model.ListingCW
import com.velvetia.android.model.ListingFooter
import com.velvetia.android.model.ListingHeader
import com.velvetia.android.model.ListingRecommend
import com.velvetia.android.model.Show
import com.velvetia.android.model.response.HomeDataModel
import com.velvetia.android.model.response.HomeModel
import com.velvetia.android.model.response.HomeModelInfo
import com.velvetia.android.network.NetworkServiceGenerator
import com.velvetia.android.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeListingViewModel: ViewModel() {

  private val tag = javaClass.simpleName

  val homeModelInfo = MutableLiveData<HomeModelInfo>()

  fun requestHome(listingBannerAdsAdapter: ListingBannerAdsAdapter) {
    ODKLog.d(tag, "requestHome")
    NetworkServiceGenerator.api.home()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
              it?.let {
                setHomeList(it, listingBannerAdsAdapter)
              } ?: ODKLog.e(tag, "HomeModel is null", Throwable("HomeModel is null")).also {
                homeModelInfo.postValue(null)
              }
            }, {
              ODKLog.e(tag, "requestHome failed => $it")
              homeModelInfo.postValue(null)
            }
        )
  }

  private fun setHomeList(homeModel: HomeModel, listingBannerAdsAdapter: ListingBannerAdsAdapter) {

    val visibleList = arrayListOf<Any>()
    val contentCategoryList = arrayListOf<CategoryInfo>()
    val contentMap = hashMapOf<String, ArrayList<Show>>()

    // Emptied first so the watching section holds only shows from this response.
    ContinueWatchingManager.getInstance().clearShowList()

    homeModel.data.forEach {

      when {

        // Only "banner" is matched case-sensitively; guests get no recommendation or watching
        // rows, and unmatched types are ignored.
        it.type == "banner" -> setBanner(it, visibleList)
        it.type.equals("recommendation", true) && !Utils.isGuest() -> setRecommendation(visibleList, listingBannerAdsAdapter)
        it.type.equals("watching", true) && !Utils.isGuest() -> setWatching(it, visibleList)
        it.type.equals("category", true) -> extractCategory(it, contentCategoryList, contentMap)
      }
    }

    // Categories are added after the loop, so their rows always follow the other rows wherever
    // they sit in the feed.
    setCategory(contentCategoryList, visibleList, listingBannerAdsAdapter, contentMap)

    homeModelInfo.postValue(HomeModelInfo(visibleList, contentCategoryList))
  }

  private fun setCategory(contentCategoryList: ArrayList<CategoryInfo>, visibleList: ArrayList<Any>, listingBannerAdsAdapter: ListingBannerAdsAdapter, contentMap: HashMap<String, ArrayList<Show>>) {

    // Starts at "0" so the first category never gets the ad slot. It is updated before the empty
    // check, so an empty category "2" still counts as the previous one.
    var oldCategoryId = "0"

    contentCategoryList.forEach {

      // An ad slot goes between category "2" and a directly following category "6"
      if( it.categoryId == "6" && oldCategoryId == "2") visibleList.add(ListingBannerAds(ListingBannerAds.SlotType.Home, listingBannerAdsAdapter))
      oldCategoryId = it.categoryId

      // extractCategory adds each name to both collections together, so the lookup finds a list;
      // with duplicate names, both entries get the list stored last.
      val contentList = contentMap[it.categoryName]!!

      if( contentList.isEmpty() ) return@forEach

      val showCount = Utils.GetHomeCount(it.categoryId)
      // For example, a home count of 10 with 4 shows gives 4 show rows.
      val displayCount = Math.min(showCount, contentList.size)
      visibleList.add(ListingHeader(it.categoryName, true, it.categoryType == 2))
      (0 until displayCount).forEach {
        visibleList.add(contentList[it])
      }

      if (it.categoryId != "2"){
        visibleList.add(ListingFooter(it.categoryType == 2))
      }

    }
  }

  private fun extractCategory(dataModel: HomeDataModel, contentCategoryList: ArrayList<CategoryInfo>, contentMap: HashMap<String, ArrayList<Show>>) {

    // A null parentId becomes "", which matches none of the special ids below.
    val categoryId = dataModel.parentId ?: ""
    val categoryName = dataModel.title

    val isMovie = Utils.isMovie(categoryId)

    val list = arrayListOf<Show>()

    dataModel.data.forEach {

      // Trailers are left out of movie categories
      if (isMovie && it.slug.contains("trailer")) return@forEach

      val show = Show(it).apply {

        // Only category "808" keeps its badge; the CW marking and the movie flag are set for every
        // show.
        if( categoryId != "808" ) setContentBadgeTypeString("")
        isCW = categoryId == "CW"
        this.isMovie = isMovie
      }

      list.add(show)
    }

    // Category "39" is parsed but never shown or listed.
    if( categoryId != "39" ) {

      contentCategoryList.add(CategoryInfo(categoryId, categoryName, 0))
      contentMap[categoryName] = list
    }
  }

  private fun setWatching(dataModel: HomeDataModel, visibleList: ArrayList<Any>) {

    // hasShows is true when there is at least one show. The row is added only then, but the manager
    // still receives every show.
    val hasShows = dataModel.data.isNotEmpty()

    dataModel.data.forEach {

      val show = Show(it)
      ContinueWatchingManager.getInstance().addShow(show)
    }

    if( hasShows ) visibleList.add(ListingCW())
  }

  /**
   * Every recommendation entry adds its row followed directly by a home ad slot.
   */
  private fun setRecommendation(visibleList: ArrayList<Any>, listingBannerAdsAdapter: ListingBannerAdsAdapter) {

    visibleList.add(ListingRecommend())
    visibleList.add(ListingBannerAds(ListingBannerAds.SlotType.Home, listingBannerAdsAdapter))
  }

  private fun setBanner(dataModel: HomeDataModel, visibleList: ArrayList<Any>) {

    ContentBannerManager.getInstance().loadBanner(dataModel.data)
    // The flag is static, so it is set on ListingBanner as a whole, not on the row added below.
    ListingBanner.sShouldRefresh = true
    visibleList.add(ListingBanner())
  }
}
