/*
 * Loads rewards categories from the repository in a coroutine and exposes them to observers as a
 * read-only state flow. requestRewardsCategory is the only writer: a successful response replaces
 * the list, while an error status or a thrown exception is only logged and leaves the previous
 * list, initially empty, in place.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.response.RewardsCategory
import com.velvetia.android.repository.RewardsRepository
import com.velvetia.android.util.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RewardsViewModel(private val repository: RewardsRepository) : BaseErrorViewModel() {
    override val tag: String = RewardsViewModel::class.java.simpleName

    private val rewardsCategories = MutableStateFlow(listOf<RewardsCategory>())

    val categoriesFlow: StateFlow<List<RewardsCategory>> = rewardsCategories

    fun requestRewardsCategory() {
        viewModelScope.launch {
            try {
                val response = repository.fetchRewardsCategory()

                if (response.isSuccessful) {
                    // A null anywhere along body, result or results skips the update, so observers
                    // keep whatever list they already had.
                    response.body()?.result?.results?.let { list -> rewardsCategories.value = list }
                } else {
                    Logger.error(tag, "[requestRewardsCategory error] ${response.code()} ${response.message()}")
                }
            } catch (t: Throwable) {
                Logger.error(
                    tag,
                    "[requestRewardsCategory error with exception] ${ErrorCode.Location.REWARDS_CATEGORY.code}",
                    throwable = t
                )
            }
        }
    }
}
