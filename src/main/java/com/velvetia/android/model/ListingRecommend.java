/*
 * Row type with no fields or methods of its own beyond ListItem.
 */
package com.velvetia.android.model;

public class ListingRecommend extends ListItem {
}
