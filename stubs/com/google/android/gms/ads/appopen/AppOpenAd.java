/*
 * Loads here always succeed on the main looper; the real SDK can report onAdFailedToLoad.
 */
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

import standin.AdScreen;
import standin.FullScreenAd;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public class AppOpenAd extends FullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd(AdRequest request) {
        super(AdRequest.describe("AdMob app-open ad", request));
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        AppOpenAd ad = new AppOpenAd(request);
        AdScreen.post("GoogleMobileAds", "app-open request for " + adUnitId, () -> callback.onAdLoaded(ad));
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
