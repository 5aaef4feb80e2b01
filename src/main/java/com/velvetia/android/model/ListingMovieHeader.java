/*
 * Header row with a public title and divider flag, both set by the constructor and open to later
 * change.
 */
package com.velvetia.android.model;

public class ListingMovieHeader extends ListItem {

    public ListingMovieHeader(String title, boolean divider) {
        Title = title;
        Divider = divider;
    }
    public String Title;
    public boolean Divider;

}
