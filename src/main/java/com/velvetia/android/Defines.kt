/*
 * Returns the stored device uuid; when it is empty, a random UUID is generated, stored in
 * UserPreferences and returned.
 */
package com.velvetia.android

import android.content.Context
import java.util.UUID

/** The older stack's device identifier: the stored device uuid, created and stored on first use. */
object Defines {
    @JvmStatic
    fun uniqueID(context: Context): String =
        UserPreferences.uuid.ifEmpty { UUID.randomUUID().toString().also { UserPreferences.uuid = it } }
}
