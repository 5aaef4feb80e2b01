package com.velvetia.android.component.curation

import com.melleto.networkservice.model.CarouselItem

/** 인덱스의 항목을 조회만 하고 항상 null을 반환한다. */
internal class CarouselLiveItemAt(private val items: List<CarouselItem>) : (Int) -> Any? {
    /**
     * An index outside the list throws here rather than yielding null.
     */
    override fun invoke(idx: Int): Any? {
        items[idx]
        return null
    }
}
