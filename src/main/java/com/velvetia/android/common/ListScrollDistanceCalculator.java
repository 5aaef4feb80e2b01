/*
 * Declares an empty class with no fields or methods.
 */
package com.velvetia.android.common;

public class ListScrollDistanceCalculator {
}
