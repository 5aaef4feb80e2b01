package com.velvetia.android.common

import java.util.concurrent.ConcurrentHashMap

/**
 * Temporarily store key-item map. Values can be removed by key.
 */
object GlobalDataManager {
    /**
     * ConcurrentHashMap rejects null values, so put with a null item removes the key instead.
     */
    private val map: ConcurrentHashMap<GlobalDataKey, Any?> = ConcurrentHashMap()

    fun put(key: GlobalDataKey, item: Any?) {
        if (item == null) map.remove(key) else map[key] = item
    }

    fun get(key: GlobalDataKey): Any? {
        return map[key]
    }

    fun remove(key: GlobalDataKey) {
        map.remove(key)
    }
}
