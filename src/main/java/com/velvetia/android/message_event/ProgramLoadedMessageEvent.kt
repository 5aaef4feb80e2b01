package com.velvetia.android.message_event

import com.velvetia.android.model.response.ProgramModel

/**
 * @property [programModel] program model
 */
class ProgramLoadedMessageEvent(
        val programModel: ProgramModel?
)
