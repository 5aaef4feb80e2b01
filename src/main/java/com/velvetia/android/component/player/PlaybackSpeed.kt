package com.velvetia.android.component.player

// Written from its one caller (model/PlayerOptionsItemModel.speed), which names the type and no members.
enum class PlaybackSpeed
