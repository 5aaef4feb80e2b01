/*
 * Holds a labelled setting whose value is text, tagged by the JSON value_type key.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Config(
    val label: String,
    @SerializedName("value_type")
    val valueType: String,
    val value: String,
)
