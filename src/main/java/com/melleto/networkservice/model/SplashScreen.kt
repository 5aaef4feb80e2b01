/*
 * Holds splash posters plus the entries mapped from the JSON key after_splash, both parsed by
 * Gson.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class SplashScreen(val splash: List<Poster>, @SerializedName("after_splash") val afterSplash: List<AfterSplash>)
