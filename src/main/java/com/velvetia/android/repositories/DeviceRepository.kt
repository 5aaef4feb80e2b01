/*
 * Registers the device with the backend and turns the reply into app state and LiveData results.
 * requestDevice goes through APIHelper.call, then stores the access token and user guid, updates
 * the skip and watching-log settings, and posts a DeviceResult. Failures, including a region
 * block, are posted to deviceErrorLiveData instead. setLanguage posts only true or false. Both
 * methods share the same replaceable CompositeDisposable pattern, and clear() cancels whatever is
 * still pending.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ContinueWatchingManager
import com.velvetia.android.common.GlobalDataKey
import com.velvetia.android.common.GlobalDataManager
import com.velvetia.android.common.Information
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.DeviceModel
import com.velvetia.android.model.result.DeviceResult
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator
import com.velvetia.android.network.exceptions.RegionBlockException
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Response

class DeviceRepository {

    private val tag = this.javaClass.simpleName
    private var compositeDisposable = CompositeDisposable()
    val deviceResultLiveData = MutableLiveData<DeviceResult>()
    val deviceErrorLiveData = MutableLiveData<Throwable>()
    val languageSetResultLiveData = MutableLiveData<Boolean>()

    fun requestDevice(adid: String, idfv: String) {
        // A region-blocked response is mapped to RegionBlockException, which
        // haltIfThrownType flags.
        getCompositeDisposable()
            .add(
                APIHelper.call(
                    NetworkServiceGenerator.api.device(adid, idfv),
                    customErrorToCatch = { response ->
                        if (isRegionBlock(response)) RegionBlockException() else null
                    },
                    haltIfThrownType = { e ->
                        e is RegionBlockException
                    }
                )
                    .subscribe(
                        {
                            // A response with no body posts an error with "DeviceModel is null"
                            // instead of a result.
                            it.body()?.let { deviceModel ->
                                Information.token = deviceModel.accessToken
                                when (deviceModel.authStatus) {
                                    // An authStatus of 0 clears the stored guid. Any other value
                                    // stores the server's guid and starts retrieveWatchedRecord.
                                    0 -> {
                                        UserPreferences.setUserGuid("")
                                    }
                                    else -> {
                                        UserPreferences.setUserGuid(deviceModel.userGuid)
                                        ContinueWatchingManager.getInstance().retrieveWatchedRecord()
                                    }
                                }
                                GlobalDataManager.put(GlobalDataKey.SKIP, deviceModel.configModel.skip)
                                // A null or empty watchingLogFrequency falls back to 60. For
                                // example, "30" gives 30 and "" gives 60.
                                ContinueWatchingManager.updateTime = deviceModel.configModel.watchingLogFrequency.let { if (it?.isNotEmpty() == true) it.toInt() else 60 }
                                // The arguments are positional. available and mustUpdate count as
                                // true only when they equal 1, so 2 gives false. The first and
                                // fifth arguments are always false here.
                                val result = DeviceResult(
                                    false,
                                    deviceModel.updateModel.available == 1,
                                    deviceModel.updateModel.mustUpdate == 1,
                                    deviceModel.updateModel.updateUrl,
                                    false,
                                    deviceModel.authStatus
                                )
                                // postValue can be called from any thread. If several posts arrive
                                // before the main thread runs, only the last one is delivered.
                                deviceResultLiveData.postValue(result)
                            } ?: deviceErrorLiveData.postValue(Throwable("DeviceModel is null"))
                        },
                        { throwable ->
                            ODKLog.e(tag, "error from network: ${throwable.message}", throwable)
                            // Throwables from both customErrorToCatch, such as
                            // RegionBlockException, and the network arrive here, so observers must
                            // check the type to tell a region block from other failures.
                            deviceErrorLiveData.postValue(throwable)
                        }
                    )
            )
    }

    // A region-blocked request is recognized by "error code: 1009" in the error body.
    private fun isRegionBlock(response: Response<DeviceModel>?): Boolean {
        // A null response maps to null, and the "== true" comparison turns that into false.
        return response?.let {
            // Reading string() consumes the error body's stream, so the body cannot be read a
            // second time after this check.
            when (response.errorBody()) {
                null -> false
                else -> response.errorBody()?.string().orEmpty().contains("error code: 1009")
            }
        } == true
    }

    private fun getCompositeDisposable(): CompositeDisposable {
        if (compositeDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }
        return compositeDisposable
    }

    fun setLanguage(language: Int) {
        getCompositeDisposable()
            .add(
                APIHelper.call(NetworkServiceGenerator.api.setLanguage(language))
                    .subscribe(
                        {
                            // Any successful emission posts true; the reply's content is not
                            // inspected.
                            languageSetResultLiveData.postValue(true)
                        },
                        { throwable ->
                            ODKLog.e(tag, "setLanguage failed", throwable)
                            languageSetResultLiveData.postValue(false)
                        }
                    )
            )
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        if (compositeDisposable.isDisposed.not()) {
            compositeDisposable.dispose()
            ODKLog.d(tag, "dispose")
        }
    }
}
