/*
 * Only the English entry of the subtitle object is mapped; Gson ignores every other language key.
 */
package com.velvetia.android.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subtitle {

    @Expose
    @SerializedName("en")
    private String en;

    public String getEn() {
        return en;
    }
}
