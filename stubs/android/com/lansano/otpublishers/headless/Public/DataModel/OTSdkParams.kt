// Stand-in for the headless consent SDK copied under com.lansano.otpublishers.headless, whose Public classes no registry here serves.
package com.lansano.otpublishers.headless.Public.DataModel

class OTSdkParams private constructor() {
    class SdkParamsBuilder private constructor() {
        fun build() = OTSdkParams()

        companion object {
            @JvmStatic
            fun newInstance() = SdkParamsBuilder()
        }
    }
}
