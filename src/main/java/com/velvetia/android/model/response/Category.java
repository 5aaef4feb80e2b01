/*
 * Gson model of one content item in a recommendation list, read only through getters because the
 * class declares no setters. Each field is filled from the JSON key named in its SerializedName,
 * and a key missing from the JSON leaves the field null. Every field also carries Expose, so a
 * Gson built with excludeFieldsWithoutExposeAnnotation still maps all of them. Nested JSON objects
 * and arrays are parsed into their own model types: subtitle data, MP4 sources, the ad and the
 * per-plan pay-per-view products.
 */
package com.velvetia.android.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

	@Expose
	@SerializedName("type")
	private String type;
	
	@Expose
	@SerializedName("id")
	private String id;
	
	@Expose
	@SerializedName("guid")
	private String guid;
	
	/**
	 * Typed as String, so Gson also accepts a JSON boolean or number here and stores its text
	 * form, for example true becomes "true".
	 */
	@Expose
	@SerializedName("isClip")
	private String isClip;
	
	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("titleDescription")
	private String titleDescription;

    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @Expose
    @SerializedName("broadcastDate")
    private String broadcastDate;

    @Expose
    @SerializedName("categoryId")
    private String categoryId;

    @Expose
    @SerializedName("programId")
    private String programId;

    @Expose
    @SerializedName("ppvType")
    private String ppvType;

    /**
     * Boxed so that an absent key stays null; unboxing it into an int without a null check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("ppvOnly")
    private Integer ppvOnly;

    @Expose
    @SerializedName("slug")
    private String slug;

    /**
     * Long rather than long for the same reason as ppvOnly: both position and duration are null
     * when the JSON omits them.
     */
    @Expose
    @SerializedName("position")
    private Long position;

    @Expose
    @SerializedName("duration")
    private Long duration;

    @Expose
    @SerializedName("posterUrl")
    private String posterUrl;

    /**
     * Subtitle maps only the "en" entry of this object, so entries under other language keys are
     * dropped during parsing.
     */
    @Expose
    @SerializedName("availableSubtitleData")
    private Subtitle availableSubtitleData;

    @Expose
    @SerializedName("regionBlocked")
    private String regionBlocked;

    @Expose
    @SerializedName("videoSrc")
    private String videoSrc;

    /**
     * Null, not an empty list, when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("mp4Src")
    private List<Mp4Src> mp4Src;

    @Expose
    @SerializedName("ad")
    private Ad ad;

    @Expose
    @SerializedName("ppvProductName")
    private String ppvProductName;

    @Expose
    @SerializedName("ppvProductPrice")
    private String ppvProductPrice;

    @Expose
    @SerializedName("ppvServiceLifetime")
    private String ppvServiceLifetime;

    @Expose
    @SerializedName("ppvProductDescription")
    private String ppvProductDescription;

    @Expose
    @SerializedName("ppvIAPProductId")
    private String ppvIAPProductId;

    /**
     * Holds one product entry per plan key; an entry is null when its plan is absent.
     */
    @Expose
    @SerializedName("ppvProductsByPlan")
    private PPVProductsByPlan ppvProductsByPlan;

    @Expose
    @SerializedName("ppvOrderCheckResult")
    private String ppvOrderCheckResult;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getIsClip() {
        return isClip;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBroadcastDate() {
        return broadcastDate;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getPpvType() {
        return ppvType;
    }

    public Integer getPpvOnly() {
        return ppvOnly;
    }

    public String getSlug() {
        return slug;
    }

    public Long getPosition() {
        return position;
    }

    public Long getDuration() {
        return duration;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public Subtitle getAvailableSubtitleData() {
        return availableSubtitleData;
    }

    public String getRegionBlocked() {
        return regionBlocked;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    /**
     * Returns the parsed list itself, so a change a caller makes to it is visible through this
     * Category.
     */
    public List<Mp4Src> getMp4Src() {
        return mp4Src;
    }

    public Ad getAd() {
        return ad;
    }

    public String getPpvProductName() {
        return ppvProductName;
    }

    public String getPpvProductPrice() {
        return ppvProductPrice;
    }

    public String getPpvServiceLifetime() {
        return ppvServiceLifetime;
    }

    public String getPpvProductDescription() {
        return ppvProductDescription;
    }

    public String getPpvIAPProductId() {
        return ppvIAPProductId;
    }

    public PPVProductsByPlan getPpvProductsByPlan() {
        return ppvProductsByPlan;
    }

    public String getPpvOrderCheckResult() {
        return ppvOrderCheckResult;
    }
}
