/*
 * Returns the source's integer times the scale rounded to a whole number, so 10 with 1.6f gives
 * 20.
 */
package com.velvetia.android.navigation.screen

import kotlin.math.roundToInt

class ScaledIntProvider(
    private val source: () -> Int,
    private val scale: Float,
) : () -> Int {
    override fun invoke(): Int = source.invoke() * scale.roundToInt()
}
