/*
 * Two label kinds, TAG and HIGHLIGHT, with no serialized-name mapping.
 */
package com.melleto.networkservice.model

enum class LabelType {
    TAG,
    HIGHLIGHT
}
