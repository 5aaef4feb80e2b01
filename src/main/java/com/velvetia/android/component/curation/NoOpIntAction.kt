package com.velvetia.android.component.curation

/** Lambda that takes an index and does nothing. */
object NoOpIntAction : (Int) -> Unit {
    /**
     * The index is ignored, so any value, including negative ones, is accepted.
     */
    override fun invoke(index: Int) {}
}
