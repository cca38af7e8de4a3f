// Stand-in for the Google Mobile Ads UnifiedNativeAd: a plain native ad with a headline.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    // Ads made and not yet destroyed, for a test to read.
    public static int undestroyed;

    private final String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
        undestroyed++;
    }

    public void destroy() {
        undestroyed--;
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
