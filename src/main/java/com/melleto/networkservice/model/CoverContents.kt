/*
 * Wraps the list of CoverItem entries that a Cover holds in contents.
 */
package com.melleto.networkservice.model

data class CoverContents(
    val items: List<CoverItem>
)
