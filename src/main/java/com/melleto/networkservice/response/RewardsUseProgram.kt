/*
 * Program part of a reward use, carrying only its id and confirmation text.
 */
package com.melleto.networkservice.response

data class RewardsUseProgram(
    val id: Int,
    val confirmation: String
)
