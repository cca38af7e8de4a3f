// Stand-in for the Google Mobile Ads AdListener; the stand-in AdLoader never fails.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
