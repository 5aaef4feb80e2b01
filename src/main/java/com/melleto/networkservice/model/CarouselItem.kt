/*
 * Bundles the Info, Analytics, View and Action of one carousel entry.
 */
package com.melleto.networkservice.model

data class CarouselItem(
    val info: Info,
    val analytics: Analytics,
    val view: View,
    val action: Action
)
