/*
 * Groups a program's subtitle map, show list and detail model with an optional prepared show and
 * its list index, which default to null and -1.
 */
package com.velvetia.android.model

import com.velvetia.android.model.response.ProgramDetailModel
import com.velvetia.android.player.SubtitleInfo

data class ProgramModelInfo(val subtitleMap: HashMap<String, SubtitleInfo>,
                            val showList: ArrayList<Show>,
                            val programDetailModel: ProgramDetailModel,
                            val preparedShow: Show? = null,
                            val preparedShowPositionInData: Int = -1)
