/*
 * Fetches one rewards program by id through RewardsRepository and exposes it as the program
 * StateFlow. requestRewardProgram runs the call in a viewModelScope coroutine. It publishes a
 * non-null result, passes an unsuccessful response to the inherited handleResponseError, and
 * passes any thrown exception to handleException with the REWARDS_PROGRAM location.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.RewardsProgram
import com.velvetia.android.repository.RewardsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

class RewardsProgramViewModel(private val repository: RewardsRepository) : BaseErrorViewModel() {
    override val tag = RewardsProgramViewModel::class.java.simpleName

    /**
     * Stays null until the first successful fetch that has a result, and each later success
     * replaces it.
     */
    private val _program = MutableStateFlow<RewardsProgram?>(null)
    val program: StateFlow<RewardsProgram?> = _program

    fun requestRewardProgram(id: String) {
        viewModelScope.launch {
            try {
                //  Trigger API request
                val response = repository.fetchRewardsProgram(id)

                //  If succeeded, post it to `program` value
                if (response.isSuccessful) {
                    val resultData = response.body()
                    // A null body or null result keeps the previous program and reports no error.
                    resultData?.result?.let {
                        _program.value = it
                    }
                } else {
                    //  If failed, deliver error through `handleResponseError()` method
                    handleResponseError(debugMessage = "[requestRewardProgram error]", response = response as Response<BaseResponse>)
                }
            } catch (e: Throwable) {
                //  deliver error through `handleException()` method
                handleException(debugMessage = "[requestRewardProgram error with exception]", errorLocation = ErrorCode.Location.REWARDS_PROGRAM, throwable = e)
            }
        }
    }
}
