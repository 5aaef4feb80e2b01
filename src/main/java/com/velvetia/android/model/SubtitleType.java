/*
 * Each constant pairs a short language code, returned by getType, with a string resource for its
 * label.
 */
package com.velvetia.android.model;

import com.velvetia.android.R;

/**
 * A subtitle language of the older stack; {@link #data} holds the source the episode gives for it.
 */
public enum SubtitleType {
    TYPE_NONE("none", R.string.common_mobile_off),
    TYPE_KOREAN("ko", R.string.locale_mobile_ko),
    TYPE_ENGLISH("en", R.string.locale_mobile_en),
    TYPE_CHINESE_TW("tw", R.string.locale_mobile_zh_hant),
    TYPE_CHINESE_CN("cn", R.string.locale_mobile_zh_hans),
    TYPE_SPANISH("es", R.string.locale_mobile_es),
    TYPE_PORTUGUESE("pt", R.string.locale_mobile_pt);

    private final String type;
    private final int titleResourceId;
    /**
     * Enum constants are single shared instances, so setData on one changes what every holder of
     * that constant reads until it is set again.
     */
    public String data = "";

    SubtitleType(String type, int titleResourceId) {
        this.type = type;
        this.titleResourceId = titleResourceId;
    }

    public String getType() {
        return type;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }

    public void setData(String data) {
        this.data = data;
    }
}
