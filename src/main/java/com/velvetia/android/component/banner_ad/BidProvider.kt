/*
 * Source of bids that suspends while loading and may return null.
 */
package com.velvetia.android.component.banner_ad

import android.content.Context

interface BidProvider<out R, in T> {
    suspend fun loadBid(context: Context): Bid<R, T>?
}
