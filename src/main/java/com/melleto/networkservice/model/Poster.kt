/*
 * Portrait and landscape strings with an integer duration, matched by field name.
 */
package com.melleto.networkservice.model

data class Poster(
    val portrait: String,
    val landscape: String,
    val duration: Int
)
