/*
 * A single shared holder for the home carousel. loadBanner stores the episode list and caps the
 * page count at 7. getItem builds banner views lazily and caches them in the order they are
 * requested. moveToNext advances a registered ViewPager and wraps from the last page back to the
 * first. loadBanner must run before getItem, because it creates the cache.
 */
package com.velvetia.android.common;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.velvetia.android.model.response.EpisodeDetailModel;

import java.util.ArrayList;
import java.util.List;

public class ContentBannerManager {

    private static final String TAG = ContentBannerManager.class.getSimpleName();
    private static ContentBannerManager mInstance = new ContentBannerManager();
    private int mCount;
    private List<EpisodeDetailModel> mEpisodeDetailModelList;
    private ArrayList<ContentBannerItem> mBannerList;

    private ContentBannerManager() {
    }

    public static synchronized ContentBannerManager getInstance() {
        return mInstance;
    }

    public void loadBanner(List<EpisodeDetailModel> episodeDetailModelList) {
        mBannerList = new ArrayList<>();
        mEpisodeDetailModelList = episodeDetailModelList;
        mCount = episodeDetailModelList.size();
        // For example, 10 episodes give a count of 7, while 3 give 3.
        if (mCount > 7)
            mCount = 7;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * The cache only grows by appending. Its index therefore matches the position only when
     * positions are requested in ascending order from 0.
     */
    public ContentBannerItem getItem(Context context, int position) {

        // 만약 없는 경우
        if (mBannerList.size() <= position) {
            ContentBannerItem contentBannerItem = new ContentBannerItem(context);
            // Nothing is cached when the list is null or the episode at this position is null.
            if (!(mEpisodeDetailModelList == null || mEpisodeDetailModelList.get(position) == null)) {
                contentBannerItem.setEpisodePartial(mEpisodeDetailModelList.get(position), position);
                mBannerList.add(contentBannerItem);
            }
        }

        // With nothing cached, a blank banner is returned and not stored, so a later call retries.
        if (mBannerList.isEmpty()) return new ContentBannerItem(context);

        if (position > mBannerList.size() - 1) return mBannerList.get(mBannerList.size() - 1);

        return mBannerList.get(position);
    }

    ViewPager mViewPager = null;

    public void setViewPager(ViewPager v) {
        mViewPager = v;
    }

    /**
     * Needs a nonzero count from loadBanner, because the modulo divides by it. With 7 pages and
     * page 6 current, next is (6 + 1) % 7 = 0.
     */
    public void moveToNext() {
        ODKLog.d(TAG, "moveToNext");
        if (mViewPager == null)
            return;

        int count = getCount();
        int next = (mViewPager.getCurrentItem() + 1) % count;

        mViewPager.setCurrentItem(next);
    }
}
