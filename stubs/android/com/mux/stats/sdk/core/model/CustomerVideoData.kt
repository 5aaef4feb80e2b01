// Stand-in for the Mux data SDK, which no registry here serves: the video fields of a view.
package com.mux.stats.sdk.core.model

class CustomerVideoData {
    var videoContentType: String? = null
    var videoId: String? = null
    var videoTitle: String? = null
    var videoSeries: String? = null
    var videoDuration: Long? = null
    var videoStreamType: String? = null
    var videoProducer: String? = null
}
