/*
 * Holds up to three optional strings, and each defaults to null.
 */
package com.valtator.request

public class StringTriple(
    public val first: String? = null,
    public val second: String? = null,
    public val third: String? = null,
)
