/*
 * Row type with no instance data; its one static flag starts false and is shared by all instances.
 */
package com.velvetia.android.model;

public class ListingBanner extends ListItem {
    public static boolean sShouldRefresh = false;

    public ListingBanner() {
    }
}
