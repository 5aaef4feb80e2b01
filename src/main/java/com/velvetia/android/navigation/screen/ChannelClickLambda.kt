/*
 * Click callback that, when invoked with no arguments, passes the captured channel item's id to
 * onChannelSelected.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.response.TvGuideChannelItem

import kotlin.jvm.internal.Lambda

class ChannelClickLambda(
    val onChannelSelected: (Int) -> Unit,
    val item: TvGuideChannelItem,
) : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
        onChannelSelected(item.id)
    }
}
