/*
 * Turns the category list fetched by CategoryRepository into ListItemCategory entries and
 * publishes them to observers, analytics and GlobalDataManager. requestCategoryList starts a fetch
 * whose result appears in categoryListModelLiveData, which is the repository's own LiveData.
 * handleCategoryListModel takes such a model and fills the shared list and title map from it. The
 * class also implements ICast through the injected CastController, and onCleared releases the
 * repository.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvetia.android.common.GlobalDataKey
import com.velvetia.android.common.GlobalDataManager
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.ListItemCategory
import com.velvetia.android.model.response.CategoryListModel
import com.velvetia.android.model.response.CategoryModel
import com.velvetia.android.player.CastController
import com.velvetia.android.player.CastState
import com.velvetia.android.player.ICast
import com.velvetia.android.repositories.CategoryRepository
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.analytics.AnalyticsLog
import javax.inject.Inject

class MainViewModel
@Inject
constructor(
    override var castController: CastController
) : ViewModel(), ICast {

    override val castStateLiveData = MutableLiveData<CastState>()

    private val categoryRepository = CategoryRepository()
    private val listItemCategoryList = ArrayList<ListItemCategory>()
    private val categoryTitleMap = HashMap<String, String>()

    // This is the same LiveData instance the repository posts to, so observers here see each fetch
    // result directly.
    val categoryListModelLiveData: MutableLiveData<CategoryListModel?> = categoryRepository.categoryListModelLiveData
    val categoryListLiveData = MutableLiveData<ArrayList<ListItemCategory>>()

    override val tag: String = javaClass.simpleName

    init {
        logCastConnectionEvent()
    }

    fun requestCategoryList() {
        categoryRepository.requestCategoryList()
    }

    // A null model posts null to categoryListLiveData so observers can react to the failure. The
    // list is cleared on each call but categoryTitleMap is not, so ids from earlier responses stay
    // in the map.
    fun handleCategoryListModel(categoryListModel: CategoryListModel?) {
        if (categoryListModel == null) {
            ODKLog.e(tag, "error fetching category list", IllegalArgumentException("model response null"))
            categoryListLiveData.postValue(null)
            return
        }
        listItemCategoryList.clear()
        for (model: CategoryModel in categoryListModel.data) {
            val category = ListItemCategory(
                    id = model.id,
                    name = model.title,
                    categoryIconURL = model.icon,
                    slug = model.slug
            )

            // Entries with id "39" are left out of both the list and the title map.
            if (model.id == "39") {
                continue
            }

            listItemCategoryList.add(category)
            categoryTitleMap[model.id] = model.title
        }
        // The same listItemCategoryList instance is passed to both analytics classes,
        // GlobalDataManager and the LiveData, and the next call clears and refills this same
        // instance.
        AnalyticsLog.setCategoryListModel(categoryListModel)
        AnalyticLog.getInstance().setCategoryList(listItemCategoryList)
        GlobalDataManager.put(GlobalDataKey.CATEGORY_LIST, listItemCategoryList)
        categoryListLiveData.postValue(listItemCategoryList)
        GlobalDataManager.put(GlobalDataKey.CATEGORY_SLUG, categoryTitleMap)
    }

    override fun onCleared() {
        super.onCleared()
        categoryRepository.clear()
    }
}
