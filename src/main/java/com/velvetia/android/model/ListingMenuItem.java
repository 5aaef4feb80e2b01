/*
 * Menu entry whose image comes either as a Drawable or as a URI string, with mImageType recording
 * which constructor filled it.
 */
package com.velvetia.android.model;

import android.graphics.drawable.Drawable;

public class ListingMenuItem {
	private Drawable mImage;
	private String mImageURI;
	private String mTitle;
	public String mImageTitle;
	/**
	 * Set to 1 by the Drawable constructor and to 2 by either URI constructor. It stays 0 from the
	 * no-arg constructor, which leaves it at the int default. setImage does not change it.
	 */
	private int mImageType;
	public boolean mIsAds;
	public boolean mIsPremiumVOD;

	/**
	 * The only constructor that sets mIsAds true; title, image, URI and mImageTitle stay null.
	 */
	public ListingMenuItem() {
		mIsAds = true;
		mIsPremiumVOD = false;
	}
	
	public ListingMenuItem(String title, Drawable image) {
		this.mTitle = title;
		this.mImage = image;
		this.mImageType = 1;
		this.mImageTitle = "";
		this.mIsAds = false;
		this.mIsPremiumVOD = false;
	}
	
	public ListingMenuItem(String title, String imageURI) {
		this.mTitle = title;
		this.mImageURI = imageURI;
		this.mImageType = 2;
		this.mImageTitle = "";
		this.mIsAds = false;
		this.mIsPremiumVOD = false;
	}
	
	public ListingMenuItem(String title, String imageURI, String imageTitle) {
		this.mTitle = title;
		this.mImageURI = imageURI;
		this.mImageType = 2;
		this.mImageTitle = imageTitle;
		this.mIsAds = false;
		this.mIsPremiumVOD = false;
	}
	
	public String getTitle() {return mTitle;}	
	public void setTitle(String title) {mTitle = title;}
	public Drawable getImage() {return mImage;}
	public String getImageURI() {return mImageURI;}
	public int getImageType() {return mImageType;}
	public void setImage(Drawable image) {mImage = image;}
}
