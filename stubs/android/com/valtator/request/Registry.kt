// Stand-in for the Nimbus ad SDK's listener registry (renamed com.valtator), which no registry here serves.
package com.valtator.request

import java.util.concurrent.CopyOnWriteArraySet

public object Registry {
    public val listeners: MutableSet<RequestBuilder.RequestListener> = CopyOnWriteArraySet()
}
