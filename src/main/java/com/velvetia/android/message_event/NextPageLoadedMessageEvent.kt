package com.velvetia.android.message_event

import com.velvetia.android.model.response.ProgramModel

/**
 * @property [page] page of the new program model
 * @property [programModel] program model
 */
class NextPageLoadedMessageEvent(
        val page: Int,
        val programModel: ProgramModel?
)
