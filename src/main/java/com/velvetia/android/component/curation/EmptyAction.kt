/*
 * A single shared callback that does nothing when invoked.
 */
package com.velvetia.android.component.curation

import kotlin.Unit
import kotlin.jvm.functions.Function0

object EmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}
