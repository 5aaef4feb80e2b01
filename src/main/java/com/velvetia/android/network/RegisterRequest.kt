/*
 * Immutable payload holding email, password, birthday, gender and a receive_email flag.
 */
package com.velvetia.android.network

data class RegisterRequest(
  val email: String,
  val password: String,
  val birthday: String,
  val gender: String,
  val receive_email: Boolean
)
