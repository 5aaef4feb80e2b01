/*
 * Wraps one Ad Manager banner as a list row. setInflater picks a row layout from the slot type and
 * hands the inflated view to setAdView. setAdView finds the banner view in it and attaches a
 * listener that shows the banner on load and hides it on failure. It also registers this row with
 * the shared ListingBannerAdsAdapter. loadAd must come after setAdView, since it calls into the
 * banner view that setAdView stores.
 */
package com.velvetia.android.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.velvetia.android.R;
import com.velvetia.android.advertisement.AdCustomParams;
import com.velvetia.android.advertisement.BannerAdRequestBuilder;
import com.velvetia.android.common.ODKLog;

public class ListingBannerAds extends ListItem{
    private static final String TAG = ListingBanner.class.getSimpleName();

    private AdManagerAdView adManagerAdView;
    /**
     * Chooses the row layout in setInflater and is logged by loadAd.
     */
    private SlotType slotType;
    /**
     * Supplied by the caller; setAdView registers this row's tag in it each time it runs.
     */
    private ListingBannerAdsAdapter bannerAdsAdapter;

    public enum SlotType {
        Home, Category, Player, Search,
    }

    public ListingBannerAds(SlotType slotType, ListingBannerAdsAdapter adapter) {
        this.slotType = slotType;
        this.bannerAdsAdapter = adapter;
    }

    /**
     * The layout is inflated with attachToRoot false, so the returned view is not yet inside
     * container and the caller must add it.
     */
    public View setInflater(LayoutInflater inflater, ViewGroup container) {
        View view = null;

        switch(slotType) {
            case Home:      view = inflater.inflate(R.layout.list_item_banner_ads_main, container, false);      break;
            case Category:  view = inflater.inflate(R.layout.list_item_banner_ads_category, container, false);  break;
            case Player:    view = inflater.inflate(R.layout.list_item_banner_ads_player, container, false);    break;
        }

        setAdView(view);

        return view;
    }

    public void setAdView(View view) {
        // Needs a layout containing R.id.adManagerAdView; the field is overwritten on each call,
        // so loadAd uses the most recently bound view.
        adManagerAdView = view.findViewById(R.id.adManagerAdView);
        adManagerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ODKLog.d("BANNER", "onAdLoaded");
                adManagerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                ODKLog.d("BANNER", "onAdFailedToLoad " + errorCode.getMessage());
                adManagerAdView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdOpened() {
                ODKLog.d("BANNER", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                ODKLog.d("BANNER", "onAdClosed");
            }
        });
        // Hidden until an ad has loaded
        adManagerAdView.setVisibility(View.INVISIBLE);

        // The tag is this object's toString, which neither this class nor ListItem overrides, so
        // rebinding the same row replaces its earlier adapter entry instead of adding a second
        // one.
        bannerAdsAdapter.addBannerAd(this.toString());
        ODKLog.d("45SEC", "adapter " + bannerAdsAdapter);
    }

    public void loadAd(AdCustomParams adCustomParams) {
        ODKLog.d(TAG, "loadAd " + slotType);
        // Custom targeting values from adCustomParams go into the request builder, and the built
        // request loads into the view bound by setAdView.
        AdManagerAdRequest.Builder adRequestBuilder = BannerAdRequestBuilder.INSTANCE.getBuilder(adCustomParams.getCustomParamsMap());
        adManagerAdView.loadAd(adRequestBuilder.build());
    }
}
