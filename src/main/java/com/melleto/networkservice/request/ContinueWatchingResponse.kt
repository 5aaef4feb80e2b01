/*
 * Wrapper for a JSON object whose results key holds one ContinueWatching.
 */
package com.melleto.networkservice.request

data class ContinueWatchingResponse(
    val results: ContinueWatching,
)
