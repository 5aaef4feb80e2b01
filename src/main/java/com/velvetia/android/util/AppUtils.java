/*
 * Declares an empty final class with no fields or methods to call.
 */
package com.velvetia.android.util;

public final class AppUtils {}
