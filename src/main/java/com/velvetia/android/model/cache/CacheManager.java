/*
 * Holds one process-wide Recommend in an eagerly created singleton. setRecommend replaces it, and
 * getRecommend returns whatever was last stored; before any set, that is an empty Recommend rather
 * than null.
 */
package com.velvetia.android.model.cache;

import com.velvetia.android.model.response.Recommend;

public class CacheManager {

    private static CacheManager mInstance = new CacheManager();

    private Recommend mRecommend = new Recommend();

    public static CacheManager getInstance() {
        return mInstance;
    }

    private CacheManager() {
    }

    public void setRecommend(Recommend recommend) {
        mRecommend = recommend;
    }

    public Recommend getRecommend() {
        return mRecommend;
    }
}
