/*
 * Three-slot show row: addShow fills slots 0 to 2 in order and ignores further calls, and getShow
 * gives null for empty slots and for indexes of 3 or more.
 */
package com.velvetia.android.model;

public class ListingTriple extends ListingDouble {
	private Show[] mListShow;
	int mIndex; 
	
	public ListingTriple() {
		mListShow = new Show[3];
		mListShow[0] = null;
		mListShow[1] = null;
		mListShow[2] = null;
		
		mIndex = 0;
	}
	
	public void addShow(Show show) {
		if (mIndex >= 3) 
			return;
		mListShow[mIndex] = show;
		mIndex++;
	}
	
	public Show getShow(int index) {
		if (index >= 3) 
			return null;
		
		return mListShow[index];
	}
}
