/*
 * Saves and loads continue-watching records through the cWApi endpoints. Each call runs on an io
 * thread and its result is handled on the Android main thread. setContinueWatchInfo only logs
 * failures. requestContinueWatchInfo passes a successful, non-null body to the registered
 * java.util.Observer instances. Every subscription is added to one shared CompositeDisposable:
 * clear() disposes it and cancels calls still in flight, and getCompositeDisposable replaces a
 * disposed container so later requests still run.
 */
package com.velvetia.android.repositories

import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.ContinueWatchResponseModel
import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.network.NetworkServiceGenerator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Observable
import retrofit2.Response

class ContinueWatchRepository : Observable() {
    private val tag: String = javaClass.simpleName
    private var compositeDisposable = CompositeDisposable()

    init {
        // The container is new here, so this disposes it at once, and the first request creates a
        // fresh one through getCompositeDisposable.
        clear()
    }

    fun setContinueWatchInfo(
        guid: String,
        catId: String,
        postId: String,
        lastWatchedPosition: String,
        duration: String
    ) {
        // All five values are forwarded unchanged, and the reply body is ignored: only the HTTP
        // status is checked.
        val disposable = NetworkServiceGenerator.cWApi
            .setContinueWatchInfo(guid, catId, postId, lastWatchedPosition, duration)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Response<ResponseModel>> {
                    @Throws(Exception::class)
                    override fun accept(response: Response<ResponseModel>) {
                        if (!response.isSuccessful) {
                            // A non-2xx status reaches this consumer, not the error consumer, so
                            // the log gets a RuntimeException created here to carry a stack trace.
                            ODKLog.e(tag, "setContinueWatchInfo is failed", RuntimeException("setContinueWatchInfo is failed"))
                        }
                    }

                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(e: Throwable) {
                        ODKLog.e(tag, "setContinueWatchInfo is failed", e)
                    }
                })

        getCompositeDisposable().add(disposable)
    }

    fun requestContinueWatchInfo(guid: String) {
        ODKLog.d(tag, "requestContinueWatchInfo")
        val disposable = NetworkServiceGenerator.cWApi.requestContinueWatchInfo(guid, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Response<ContinueWatchResponseModel>> {
                    @Throws(Exception::class)
                    override fun accept(response: Response<ContinueWatchResponseModel>) {
                        // A successful response can still have a null body, and the !! below
                        // relies on this null check.
                        if (response.isSuccessful && response.body() != null) {
                            notifyToObservers(response.body()!!)
                        } else {
                            ODKLog.e(tag, "requestContinueWatchInfo failed", RuntimeException("requestContinueWatchInfo failed"))
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(e: Throwable) {
                        ODKLog.e(tag, "requestContinueWatchInfo failed", e)
                    }
                })

        getCompositeDisposable().add(disposable)
    }

    private fun notifyToObservers(arg: ContinueWatchResponseModel) {
        // java.util.Observable ignores notifyObservers unless setChanged was called first. The
        // observers then run synchronously on the main thread.
        setChanged()
        notifyObservers(arg)
    }

    // A disposed container can't accept new disposables, so a fresh one replaces it.
    private fun getCompositeDisposable(): CompositeDisposable {
        if (compositeDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }
        return compositeDisposable
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // The isDisposed guard makes calling clear twice a no-op, apart from the log line.
        if (compositeDisposable.isDisposed.not()) {
            compositeDisposable.dispose()
            ODKLog.d(tag, "dispose")
        }
    }
}
