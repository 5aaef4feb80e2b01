/*
 * Gson model of the recommendation response: an icon, a title and a list of Category items under
 * "data", added to whatever Response declares. Setters let code fill an instance without JSON.
 */
package com.velvetia.android.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recommend extends Response {

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("data")
    private List<Category> data;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Null until it is set or parsed, so the fresh Recommend that CacheManager starts with returns
     * null here.
     */
    public List<Category> getData() { return data; }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setData(List<Category> data) {
        this.data = data;
    }
}
