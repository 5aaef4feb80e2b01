/*
 * Row holding two independent show slots, left and right; each stays null until its setter is
 * called.
 */
package com.velvetia.android.model;

public class ListingDouble extends ListItem {
	private Show mShowLeft;
	private Show mShowRight;
	
	public Show getShowLeft() {return mShowLeft;}
	public void setShowLeft(Show show) {mShowLeft = show;}
	public Show getShowRight() {return mShowRight;}
	public void setShowRight(Show show) {mShowRight = show;}
}
