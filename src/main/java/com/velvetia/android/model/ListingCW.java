/*
 * Row type with no fields or methods of its own beyond ListItem.
 */
package com.velvetia.android.model;

public class ListingCW extends ListItem {
}
