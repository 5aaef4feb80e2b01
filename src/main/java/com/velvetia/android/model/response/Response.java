package com.velvetia.android.model.response;

/**
 * Base of the older stack's response bodies.
 */
public class Response {
}
