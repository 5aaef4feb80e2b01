// Stand-in for the Google Mobile Ads SDK's ResponseInfo, which no registry here serves.
package com.google.android.gms.ads

class ResponseInfo
