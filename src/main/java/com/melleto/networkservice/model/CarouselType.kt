/*
 * Lists carousel kinds, with LOADING and UNKNOWN beside the content kinds; no serialized names are
 * declared.
 */
package com.melleto.networkservice.model

enum class CarouselType {
    EPISODE,
    PROGRAM,
    CONTINUE_WATCHING,
    FAVORITE,
    TODAY_UPDATES,
    LOADING,
    SIMPLE_CHANNEL,
    SIMPLE_PROGRAM,
    SIMPLE_EPISODE,
    UNKNOWN
}
