/*
 * Detail row with a banner URL and a synopsis, both null until set, and a public IsMovie flag that
 * defaults to false.
 */
package com.velvetia.android.model;

public class ListingItemDetails extends ListItem {
	private String mBannerURL;	
	private String mSynopsis;
	public boolean IsMovie;
	
	public ListingItemDetails() {
		
	}
	
	public String getBannerURL() {return mBannerURL;}
	public void setBannerURL(String bannerURL) {mBannerURL = bannerURL;}
	public String getSynopsis() {return mSynopsis;}
	public void setSynopsis(String synopsis) {mSynopsis = synopsis;}
}
