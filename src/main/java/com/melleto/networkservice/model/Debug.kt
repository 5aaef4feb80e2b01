/*
 * Pairs an optional Device with an optional Request, both defaulting null.
 */
package com.melleto.networkservice.model

data class Debug(
    val device: Device? = null,
    val request: Request? = null
)
