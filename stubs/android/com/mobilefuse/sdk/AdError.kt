// Stand-in for the MobileFuse SDK's ad error, which no registry here serves.
package com.mobilefuse.sdk

public class AdError(public val message: String) {
    override fun toString(): String = message
}
