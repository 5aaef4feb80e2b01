/*
 * Immutable header row: the title and two flags come from the constructor, and isCW is always
 * false because the only constructor sets it so.
 */
package com.velvetia.android.model;

public class ListingHeader extends ListItem {
	private final String mTitle;
	private final boolean mMoreAvailable;
	private final boolean mFullList;
	private final boolean isCW;
	
	public ListingHeader(String title, boolean moreAvailable, boolean fullList) {
		this.mTitle = title;
		this.mMoreAvailable = moreAvailable;		
		this.mFullList = fullList;	
		isCW = false;
	}
	
	public String getTitle() {return mTitle;}
	public boolean getMoreAvailable() {return mMoreAvailable;}
	public boolean getFullList() {return mFullList;}
	public boolean isCW() {
		return isCW;
	}
}
