/*
 * Top-level compile-time constant, so its value is inlined wherever it is used.
 */
package com.melleto.networkservice.response

const val KEY_BLOCK_ERROR = "__block"
