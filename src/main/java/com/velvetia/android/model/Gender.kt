/*
 * Maps each gender constant to English and Korean labels and a one-letter code.
 */
package com.velvetia.android.model

enum class Gender(
    val nameInEn: String,
    val nameInKo: String,
    val value: String
) {
    MALE("Male", "남성", "M"),
    FEMALE("Female", "여성", "F"),
    OTHER("Other", "해당 없음", "N");
}
