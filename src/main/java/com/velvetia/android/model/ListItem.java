/*
 * Empty common supertype with no fields or methods; the listing row classes extend it.
 */
package com.velvetia.android.model;

public class ListItem{
}
