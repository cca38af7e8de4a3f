// Stand-in for the Google Mobile Ads AdLoader, which needs Google Play services and the ad network:
// hands over plain native ads through the main Looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private int adsToHandOver;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /** True until the last requested ad has been handed over. */
    public boolean isLoading() {
        return adsToHandOver > 0;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        adsToHandOver = maxNumberOfAds;
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 1; i <= maxNumberOfAds; i++) {
            UnifiedNativeAd ad = new UnifiedNativeAd("Ad " + i);
            handler.post(() -> {
                adsToHandOver--;
                listener.onUnifiedNativeAdLoaded(ad);
            });
        }
    }

    public static class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
