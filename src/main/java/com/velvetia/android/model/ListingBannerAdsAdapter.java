/*
 * Keeps an ordered list of banner tags in which each tag appears at most once, ignoring case;
 * adding a tag that is already present moves it to the end.
 */
package com.velvetia.android.model;

import com.velvetia.android.common.ODKLog;

import java.util.ArrayList;

public class ListingBannerAdsAdapter {

    private final ArrayList<AdViewItem> viewList = new ArrayList<>();

    private static class AdViewItem {
        private String tag;

        public AdViewItem(String tag) {
            this.tag = tag;
        }
    }

    public void addBannerAd(String tag) {
        ODKLog.d("45SEC", "adding BannerAd [" + tag + "]");
        // Drop an existing entry with the same tag before adding it again
        ArrayList<AdViewItem> temp = new ArrayList<>(viewList);
        // Looping over a copy lets the code remove from viewList without a
        // ConcurrentModificationException. The break after the first match is enough because
        // duplicates are never stored.
        for(AdViewItem item : temp) {
            if(item.tag.equalsIgnoreCase(tag)) {
                ODKLog.d("45SEC", "deleted before addBannerAd.");
                viewList.remove(item);
                break;
            }
        }
        viewList.add(new AdViewItem(tag));
    }

    public void clearBannerAd() {
        viewList.clear();
    }

}
