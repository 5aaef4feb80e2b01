package com.velvetia.android.component.curation

class ListItemAccessor(private val items: List<*>) : Function1<Int, Any?> {
    // Reads the item at the index; no value is reported for it
    override fun invoke(index: Int): Any? {
        // An index outside items still throws here.
        items[index]
        return null
    }
}
