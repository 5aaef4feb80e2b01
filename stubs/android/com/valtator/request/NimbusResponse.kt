// Stand-in for the Nimbus ad SDK's bid response wrapper (renamed com.valtator), which no registry here serves.
package com.valtator.request

import com.valtator.openrtb.response.AdResponse
import com.valtator.render.Renderer

public class NimbusResponse(public val bid: AdResponse) {
    public var renderers: Array<Renderer> = emptyArray()

    public fun interface ResponseCallback {
        public fun onAdResponse(nimbusResponse: NimbusResponse)
    }
}
