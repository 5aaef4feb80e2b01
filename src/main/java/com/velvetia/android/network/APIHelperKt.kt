/*
 * Log tag for APIHelper's logging, taken from its simple class name.
 */
package com.velvetia.android.network

internal val tag = APIHelper::class.java.simpleName
