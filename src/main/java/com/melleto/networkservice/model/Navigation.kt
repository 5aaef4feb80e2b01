/*
 * Groups a list of NavigationItem entries under an id, slug and service name.
 */
package com.melleto.networkservice.model

data class Navigation(
    val id: Int,
    val slug: String,
    val service_name: String,
    val contents: List<NavigationItem>
)
