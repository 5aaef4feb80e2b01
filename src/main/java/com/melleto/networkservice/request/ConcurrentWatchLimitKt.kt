/*
 * Sets the JVM facade class name and holds the shared platform OS constant.
 */
@file:JvmName("ConcurrentWatchLimitKt")

package com.melleto.networkservice.request

const val PLATFORM_OS = "android"
