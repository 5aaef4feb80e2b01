/*
 * Feeds a ViewPager with banner views from the ContentBannerManager singleton, which also supplies
 * the page count. Each page object returned by instantiateItem is the banner view itself. That is
 * why isViewFromObject compares identity and destroyItem removes that same view from the pager.
 */
package com.velvetia.android.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.velvetia.android.common.ContentBannerItem;
import com.velvetia.android.common.ContentBannerManager;
import com.velvetia.android.common.ODKLog;

import java.util.Locale;

public class ContentBannerAdapter extends PagerAdapter {

    private static final String TAG = ContentBannerAdapter.class.getSimpleName();

    @Override
    public int getCount() {
        return ContentBannerManager.getInstance().getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ODKLog.d(TAG, "instantiateItem : " + position);
        ContentBannerItem banner = ContentBannerManager.getInstance().getItem(container.getContext(), position);
        // Tags the banner with its position, for example "Position 3". If the container already
        // holds a view with that tag, the banner is removed before it is added again.
        banner.setTag(String.format(Locale.US, "Position %d", position));
        View view = container.findViewWithTag(String.format(Locale.US, "Position %d", position));
        if (view != null) {
            container.removeView(banner);
        }
        container.addView(banner);
        return banner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
