/*
 * Tells whether a Profile matches the EMPTY placeholder's identifying values.
 */
@file:JvmName("ProfileKt")

package com.melleto.networkservice.model

fun Profile.isEmpty(): Boolean {
    return id == 0 && name.isEmpty() && user == 0 && avatar == null
}
