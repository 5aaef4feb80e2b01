/*
 * Maps the rating strings that appear in JSON, such as "12+" or "NR", to enum constants through
 * @SerializedName.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class AgeRatingLabel {
    /**
     * Gson matches these strings exactly, so a label outside this list deserializes to null.
     */
    @SerializedName("All")
    ALL,

    @SerializedName("PG")
    PG,

    @SerializedName("12+")
    TWELVE_AND_UP,

    @SerializedName("13+")
    THIRTEEN_AND_UP,

    @SerializedName("14+")
    FOURTEEN_AND_UP,

    @SerializedName("15+")
    FIFTEEN_AND_UP,

    @SerializedName("16+")
    SIXTEEN_AND_UP,

    @SerializedName("17+")
    SEVENTEEN_AND_UP,

    @SerializedName("18+")
    EIGHTEEN_AND_UP,

    @SerializedName("19+")
    NINETEEN_AND_UP,

    @SerializedName("NR")
    NR
}
