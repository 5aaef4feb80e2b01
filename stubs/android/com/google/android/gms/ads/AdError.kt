// Stand-in for the Google Mobile Ads SDK's AdError, which no registry here serves.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString(): String = "AdError(code=$code, message=$message, domain=$domain)"
}
