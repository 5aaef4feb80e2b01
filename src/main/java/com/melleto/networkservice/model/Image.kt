/*
 * Image reference whose url and orientation both default to null.
 */
package com.melleto.networkservice.model

data class Image(val url: String? = null, val orientation: ThumbnailRatio? = null)
