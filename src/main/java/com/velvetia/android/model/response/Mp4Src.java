package com.velvetia.android.model.response;

/**
 * Part of the older stack's responses; none of its fields are read.
 */
public class Mp4Src {
}
