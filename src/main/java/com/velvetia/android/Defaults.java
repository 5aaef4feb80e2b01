/*
 * Holds one shared boxed Boolean constant set to false.
 */
package com.velvetia.android;

public final class Defaults {
    public static final Boolean FALSE_VALUE = false;
}
