// Stand-in for Firebase Performance's OkHttp wrapper, which no registry here serves.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback

public object FirebasePerfOkHttpClient {
    /** Enqueues the call as is; no timing is recorded. */
    @JvmStatic
    public fun enqueue(call: Call, callback: Callback): Unit = call.enqueue(callback)
}
