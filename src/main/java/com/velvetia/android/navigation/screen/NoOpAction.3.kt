package com.velvetia.android.navigation.screen

/**
 * Shared stateless no-op. It is a single instance, so its identity stays the same wherever it is
 * passed.
 */
object NoOpAction : () -> Unit { override fun invoke() {} }
