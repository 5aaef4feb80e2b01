// Stand-in for the Verizon Ads SDK's interstitial ad, which no registry here serves.
package com.verizon.ads.interstitialplacement;

import android.content.Context;
import com.verizon.ads.ErrorInfo;
import java.util.Map;

public class InterstitialAd {
    public interface InterstitialAdListener {
        void onError(InterstitialAd interstitialAd, ErrorInfo errorInfo);
        void onShown(InterstitialAd interstitialAd);
        void onClosed(InterstitialAd interstitialAd);
        void onClicked(InterstitialAd interstitialAd);
        void onAdLeftApplication(InterstitialAd interstitialAd);
        void onEvent(InterstitialAd interstitialAd, String source, String eventId, Map<String, Object> arguments);
    }

    /**
     * This does nothing here, whereas the SDK's show displays the loaded interstitial full screen.
     */
    public void show(Context context) {}

    public void destroy() {}
}
