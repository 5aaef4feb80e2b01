package com.velvetia.android.component.curation

import com.melleto.networkservice.model.CarouselItem

/** Click on a carousel item that opens a channel; a missing channel id is passed as 0. */
class ChannelClick(
    private val onClick: (Int) -> Unit,
    private val item: CarouselItem
) : Function0<Unit> {
    override fun invoke() {
        // A null channel id becomes 0, so onClick must accept 0.
        onClick(item.action.channelId ?: 0)
    }
}
