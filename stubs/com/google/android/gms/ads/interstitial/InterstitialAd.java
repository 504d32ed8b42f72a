package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.AdScreen;
import standin.FullScreenAd;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(AdRequest request) {
        super(AdRequest.describe("AdMob interstitial", request));
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        InterstitialAd ad = new InterstitialAd(request);
        // The load never fails here, unlike the SDK.
        AdScreen.post("GoogleMobileAds", "interstitial request for " + adUnitId, () -> callback.onAdLoaded(ad));
    }
}
