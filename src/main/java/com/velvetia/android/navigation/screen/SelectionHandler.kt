/*
 * Handles a bottom sheet item selection by logging its title and slug under the given tag.
 */
package com.velvetia.android.navigation.screen

import com.velvetia.android.model.BottomSheetItemModel
import com.velvetia.android.util.Logger
import com.velvetia.android.viewmodel.TvGuideViewModel

class SelectionHandler(private val tag: String, private val viewModel: TvGuideViewModel) :
    Function1<BottomSheetItemModel, Unit> {
    override fun invoke(item: BottomSheetItemModel) {
        Logger.debug(tag, "selected [${item.title}][${item.slug}]")
        // Updates the view model's category title first, then its slug, from the same item.
        viewModel.apply {
            setCategoryTitle(item.title)
            setCategorySlug(item.slug)
        }
    }
}
