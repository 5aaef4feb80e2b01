/*
 * Row that carries only a public category id set by the constructor.
 */
package com.velvetia.android.model;

public class ListingWait extends ListItem {
    public String CategoryId;

    public ListingWait(String categoryId) {
        CategoryId = categoryId;
    }
}
