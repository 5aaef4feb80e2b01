/*
 * Combines the available category options with up to three selected option slots and answers
 * index-based queries about them. Slot lookups map index 0 and 1 to the first and second slots and
 * any other index to the third. A null slot falls back to an empty item or the UNKNOWN type. The
 * per-type slugs are resolved once, at construction, by scanning the slots. withSelectedOption
 * builds its result from selectedOptions.copy() rather than assigning to selectedOptions itself.
 */
package com.velvetia.android.component.category.options

import com.melleto.networkservice.model.CategoryFilterOptionItem
import com.velvetia.android.component.category.CategoryType
import com.velvetia.android.component.category.SelectedCategoryOptions
import com.velvetia.android.component.category.SelectedOption
import com.velvetia.android.model.AvailableCategoryOptions

class CategoryOptionState(
    private val availableOptions: AvailableCategoryOptions,
    private val selectedOptions: SelectedCategoryOptions,
) {
    /**
     * These fields must stay declared above the slug properties, because those call findSlug
     * during initialization and findSlug reads these fields; if they were declared later, they
     * would still be null at that point and no slug would be found.
     */
    private val firstOption = selectedOptions.firstSelected
    private val secondOption = selectedOptions.secondSelected
    private val thirdOption = selectedOptions.thirdSelected

    val subCategorySlug = findSlug(CategoryType.SUB_CATEGORIES)
    val genreSlug = findSlug(CategoryType.GENRES)
    val statusSlug = findSlug(CategoryType.STATUS)
    val subtitlesSlug = findSlug(CategoryType.SUBTITLES)
    val providersSlug = findSlug(CategoryType.PROVIDERS)
    val sortSlug = findSlug(CategoryType.SORT)

    fun availableSlugAt(index: Int) = availableOptions.getTitle(index)

    fun availableCategoryTypeAt(index: Int) = availableOptions.getType(index)

    fun availableOptionsAt(index: Int) = availableOptions.getOptions(index)

    /**
     * Any index other than 0 or 1, negative ones included, reads the third slot.
     */
    fun selectedItemAt(index: Int) = when (index) {
        0 -> firstOption
        1 -> secondOption
        else -> thirdOption
    }?.item ?: CategoryFilterOptionItem()

    fun selectedCategoryTypeAt(index: Int) = when (index) {
        0 -> firstOption
        1 -> secondOption
        else -> thirdOption
    }?.type ?: CategoryType.UNKNOWN

    // Slug of the first selected slot whose category type matches, if any.
    private fun findSlug(categoryType: CategoryType) : String? {
        // The first match wins, so if slots 0 and 2 are both GENRES, genreSlug takes slot 0's
        // slug.
        for (i in 0 until 3) {
            if (selectedCategoryTypeAt(i) == categoryType) {
                return selectedItemAt(i).slug
            }
        }
        return null
    }

    fun isSameTitleAt(index: Int) =
        selectedItemAt(index).title == availableOptions.getOptionItem(index).title
    fun isUnavailable() = availableOptions.first == null
    fun isAvailableAt(index: Int = 0) = availableOptions.hasOption(index)
    fun isFullyAvailable() = !availableOptions.isPlaceholder

    fun withSelectedOption(index: Int, selectedOption: SelectedOption): SelectedCategoryOptions =
        selectedOptions.copy().apply {
            when (index) {
                0 -> firstSelected = selectedOption
                1 -> secondSelected = selectedOption
                else -> thirdSelected = selectedOption
            }
        }
}
