/*
 * Holds two replaceable ad order lists, one for pre-roll ads.
 */
package com.velvetia.android.model

data class RemoteAdConfig(var preRollAdOrderList: List<String>,
                          var adOrderList: List<String>)
