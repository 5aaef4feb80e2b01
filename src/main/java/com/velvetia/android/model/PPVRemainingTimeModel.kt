/*
 * Holds hours and minutes as two separate Long values.
 */
package com.velvetia.android.model

data class PPVRemainingTimeModel(
    val hour: Long,
    val min: Long
)
