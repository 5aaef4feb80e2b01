// Stand-in for the Mux data SDK, which no registry here serves: the viewer/player fields of a view.
package com.mux.stats.sdk.core.model

class CustomerPlayerData {
    var environmentKey: String? = null
    var viewerUserId: String? = null
    var subPropertyId: String? = null
    var playerInitTime: Long? = null
}
