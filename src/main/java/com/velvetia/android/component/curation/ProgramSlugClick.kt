package com.velvetia.android.component.curation

import com.melleto.networkservice.model.CarouselItem

/** Click on a carousel item that opens a program; a missing slug is passed as an empty string. */
class ProgramSlugClick(
    private val onClick: (String) -> Unit,
    private val item: CarouselItem
) : Function0<Unit> {
    override fun invoke() {
        // A null program slug becomes an empty string, so onClick must accept an empty slug.
        onClick(item.action.programSlug ?: "")
    }
}
