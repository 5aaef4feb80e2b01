package com.velvetia.android.component.curation

/** Reads the list entry at the given index and always returns null. */
class ListItemGetter(private val list: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still throws IndexOutOfBoundsException for an index outside the list.
        list[index]
        return null
    }
}
