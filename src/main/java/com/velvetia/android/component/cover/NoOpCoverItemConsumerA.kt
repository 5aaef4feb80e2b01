/*
 * Consumer that accepts a cover item and ignores it entirely.
 */
package com.velvetia.android.component.cover

import com.melleto.networkservice.model.CoverItem

object NoOpCoverItemConsumerA : (CoverItem) -> Unit {
    override fun invoke(item: CoverItem) = Unit
}
