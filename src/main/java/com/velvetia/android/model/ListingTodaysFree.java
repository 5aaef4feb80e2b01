/*
 * Adds no members to ListItem; only its type sets it apart.
 */
package com.velvetia.android.model;

public class ListingTodaysFree extends ListItem
{
}
