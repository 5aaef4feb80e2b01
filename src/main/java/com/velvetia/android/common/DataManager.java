/*
 * Process-wide in-memory cache mapping string keys to arbitrary objects, each stamped with its
 * store time in whole seconds; getData treats entries older than one hour as absent, and Clear
 * swaps in an empty map.
 */
package com.velvetia.android.common;

import java.util.HashMap;
import java.util.Map;

public class DataManager {

    private static DataManager mInstance = new DataManager();

    private class DataItem {
        public DataItem(long time, Object data) {
            this.Time = time;
            this.Data = data;
        }

        public long Time;
        public Object Data;
    }

    Map<String, DataItem> mCachedData = new HashMap<String, DataItem>();

    public static DataManager getInstance() {
        return mInstance;
    }

    public void setData(String key, Object data) {
        mCachedData.put(key, new DataItem(System.currentTimeMillis() / 1000, data));
    }

    public Object getData(String key) {
        if (!mCachedData.containsKey(key)) {
            return null;
        } else {
            DataItem item = mCachedData.get(key);
            // Example: stored at second 1000, the item is still returned at 4600 (3600 elapsed)
            // but is null from 4601; stale entries stay in the map.
            if (System.currentTimeMillis() / 1000 - item.Time > 60 * 60) {
                return null;
            } else {
                return item.Data;
            }
        }
    }

    public void Clear() {
        mCachedData = new HashMap<String, DataItem>();
    }
}
