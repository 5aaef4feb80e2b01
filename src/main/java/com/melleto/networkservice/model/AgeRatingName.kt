/*
 * Has no @SerializedName, so Gson matches JSON values against the constant names as written.
 */
package com.melleto.networkservice.model

enum class AgeRatingName {
    ALL,
    PG,
    R12,
    R13,
    R14,
    R15,
    R16,
    R17,
    R18,
    R19,
    NR
}
