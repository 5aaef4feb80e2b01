/*
 * Row model for a program's title, broadcast, image, episode text, guid, subtitle number and
 * content badge. It is filled through setters after the no-arg constructor.
 */
package com.velvetia.android.model;

public class ListingProgramTitle extends ListItem {
	/**
	 * Program title and broadcast start as empty strings, so their getters return non-null values
	 * before any setter runs; the other string fields start null.
	 */
	private String mProgramTitle = "";
	private String mBroadcast = "";
	private String mImageURL;
	private String mEpisodeTitle;
	private String mEpisodeSubtitle;
	private String mGuid;
	private int mSubtitle;
	/**
	 * Null until setContentBadgeTypeString runs.
	 */
	private Show.ContentBadgeType contentBadgeType;
	
	public ListingProgramTitle() {
		
	}
	
	public String getProgramTitle() {return mProgramTitle;}
	public void setProgramTitle(String programTitle) {mProgramTitle = programTitle;}
	public String getBroadcast() {return mBroadcast;}
	public void setBroadcast(String broadcast) {mBroadcast = broadcast;}
	public String getImageURL() {return mImageURL;}
	public void setImageURL(String imageURL) {mImageURL = imageURL;}
	public String getEpisodeTitle() {return mEpisodeTitle;}
	public void setEpisodeTitle(String episodeTitle) {mEpisodeTitle = episodeTitle;}
	public String getEpisodeSubtitle() {return mEpisodeSubtitle;}
	public void setEpisodeSubtitle(String episodeSubtitle) {mEpisodeSubtitle = episodeSubtitle;}
	public String getGuid() {return mGuid;}
	public void setGuid(String guid) {mGuid = guid;}
	public int getSubtitle() {return mSubtitle;}
	public void setSubtitle(int subtitle) {mSubtitle = subtitle;}
	public boolean IsHotclips;

	public Show.ContentBadgeType getContentBadgeType() {
		return contentBadgeType;
	}

	/**
	 * Matches ignoring case: "premium" gives Premium, "plus" gives Plus, "free" gives
	 * Free24ForPremium, and any other string keeps the Free default assigned first. For example,
	 * "PLUS" yields Plus and "trial" yields Free. The argument must not be null, since
	 * equalsIgnoreCase is called on it.
	 */
	public void setContentBadgeTypeString(String monetizationTypeString) {
		contentBadgeType = Show.ContentBadgeType.Free;
		if(monetizationTypeString.equalsIgnoreCase("premium")) {
			contentBadgeType = Show.ContentBadgeType.Premium;
		}else if(monetizationTypeString.equalsIgnoreCase("plus")) {
			contentBadgeType = Show.ContentBadgeType.Plus;
		} else if(monetizationTypeString.equalsIgnoreCase("free")) {
			contentBadgeType = Show.ContentBadgeType.Free24ForPremium;
		}
	}
}
