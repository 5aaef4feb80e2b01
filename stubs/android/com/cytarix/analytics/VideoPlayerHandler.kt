// Stand-in for the analytics SDK's player hook, which the tree's copy of the SDK lacks.
package com.cytarix.analytics

interface VideoPlayerHandler {
    fun getPlaybackPosition(): Int
    fun getBitrate(): String
}
