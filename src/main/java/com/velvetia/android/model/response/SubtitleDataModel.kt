/*
 * Turns a subtitle response with one nullable string per language into a list of SubtitleType
 * entries, passing each present string to its entry's setData before adding it.
 */
package com.velvetia.android.model.response

import com.velvetia.android.model.SubtitleType

data class SubtitleDataModel(
    val en: String?,
    val cn: String?,
    val tw: String?,
    val ko: String?,
    val es: String?,
    val pt: String?
) {
    /**
     * The checks below fix the order, not the constructor: Korean, English, Chinese TW, Chinese
     * CN, Spanish, then Portuguese. Null fields are skipped, but an empty string is still added.
     */
    fun toList(): List<SubtitleType> {
        val list = arrayListOf<SubtitleType>()
        if (this.ko != null) {
            SubtitleType.TYPE_KOREAN.setData(this.ko!!);
            list.add(SubtitleType.TYPE_KOREAN)
        }
        if (this.en != null) {
            SubtitleType.TYPE_ENGLISH.setData(this.en!!);
            list.add(SubtitleType.TYPE_ENGLISH)
        }
        if (this.tw != null) {
            SubtitleType.TYPE_CHINESE_TW.setData(this.tw!!);
            list.add(SubtitleType.TYPE_CHINESE_TW)
        }
        if (this.cn != null) {
            SubtitleType.TYPE_CHINESE_CN.setData(this.cn!!);
            list.add(SubtitleType.TYPE_CHINESE_CN)
        }
        if (this.es != null) {
            SubtitleType.TYPE_SPANISH.setData(this.es!!);
            list.add(SubtitleType.TYPE_SPANISH)
        }
        if (this.pt != null) {
            SubtitleType.TYPE_PORTUGUESE.setData(this.pt!!);
            list.add(SubtitleType.TYPE_PORTUGUESE)
        }

        // With only en and pt set, this returns [TYPE_ENGLISH, TYPE_PORTUGUESE]. With all fields
        // null, it returns an empty list.
        return list
    }

}
