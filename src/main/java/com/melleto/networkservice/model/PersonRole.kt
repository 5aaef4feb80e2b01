/*
 * Role, slug and name; info is Any?, so Gson yields generic maps, lists or primitives.
 */
package com.melleto.networkservice.model

data class PersonRole(
    val role: String,
    val slug: String,
    val name: String,
    val info: Any?
)
