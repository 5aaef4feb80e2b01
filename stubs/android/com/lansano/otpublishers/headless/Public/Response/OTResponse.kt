// Stand-in for the headless consent SDK copied under com.lansano.otpublishers.headless, whose Public classes no registry here serves.
package com.lansano.otpublishers.headless.Public.Response

data class OTResponse(val responseType: String, val responseCode: Int, val responseMessage: String)
