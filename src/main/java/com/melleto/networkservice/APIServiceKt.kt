/*
 * Declares private path constants, visible only inside this file.
 */
package com.melleto.networkservice

private const val CONTINUE_WATCHING_ENDPOINT = "/v3/cw"

private const val PLAYER_EVENT_ENDPOINT = "/api/v1/"

private const val CONCURRENT_WATCH_LIMIT_EVENT_ENDPOINT = "/api/v1"

private const val BASE_ENDPOINT = "/odx/api/v3"
