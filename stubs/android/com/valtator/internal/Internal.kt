// Stand-in for the Nimbus ad SDK's internal helpers (renamed com.valtator), which no registry here serves.
package com.valtator.internal

import android.app.Activity
import android.content.Context
import android.util.Log
import com.valtator.Nimbus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.lang.ref.WeakReference

public object Logger {
    @JvmStatic
    public fun log(level: Int, message: String) {
        Log.println(level, "Nimbus", message)
    }
}

public fun log(level: Int, message: String): Unit = Logger.log(level, message)

public interface Initializer {
    public fun initialize()
}

public interface RegistrationListener {
    public fun onRegistered()
}

/** The application context the SDK works in; set by whoever starts the SDK. */
public object ContextHolder {
    @Volatile public var context: Context? = null

    public fun get(): Context = checkNotNull(context) { "Nimbus has no context" }
}

public val Nimbus.application: Context get() = ContextHolder.get()

/** Ad work runs on the main thread, where dialogs and players live. */
public object AdScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)

public object ActivityTracker {
    public var topActivity: WeakReference<Activity?> = WeakReference(null)
}
