package com.velvetia.android.component.curation

/** Lambda that takes nothing and does nothing. */
object NoOpTask : () -> Unit {
    /**
     * Being an object, every use shares one instance, so references compare equal.
     */
    override fun invoke() {}
}
