/*
 * Wraps one mutable integer list; data-class equality compares its contents.
 */
package com.velvetia.android.model

import java.util.ArrayList

data class AdsTimeMarkerIndex (var adsIndexList:ArrayList<Int>)
