/*
 * Row carrying one flag, fixed at construction and read through IsMore.
 */
package com.velvetia.android.model;

public class ListingFooter extends ListItem {
	boolean mIsMore;
	
	public ListingFooter(boolean isMore) {
		mIsMore = isMore;
	}
	
	public boolean IsMore() {return mIsMore;}
}
