// Stand-in for the Verizon Ads SDK's interstitial loader, which no registry here serves: every load ends with no fill.
package com.verizon.ads.interstitialplacement;

import android.content.Context;
import com.verizon.ads.ErrorInfo;

public class InterstitialAdFactory {
    public interface InterstitialAdFactoryListener {
        void onLoaded(InterstitialAdFactory factory, InterstitialAd interstitialAd);
        void onError(InterstitialAdFactory factory, ErrorInfo errorInfo);
    }

    private final InterstitialAdFactoryListener listener;

    public InterstitialAdFactory(Context context, String placementId, InterstitialAdFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK's load requests an ad for the placement and calls onLoaded when one is filled.
     */
    public void load(InterstitialAd.InterstitialAdListener interstitialAdListener) {
        if (listener != null) listener.onError(this, new ErrorInfo("No fill", -1));
    }
}
