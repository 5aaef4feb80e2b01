package com.velvetia.android.message_event

import com.velvetia.android.model.ShowBundle

/**
 * @property [position] position of clicked program in list
 * @property [showBundle] model containing the show information
 */
data class ContentItemClickMessageEvent(
        val position: Int,
        val showBundle: ShowBundle
)
