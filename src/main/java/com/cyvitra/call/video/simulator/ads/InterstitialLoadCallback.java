package com.cyvitra.call.video.simulator.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Receives the outcome of one AdMob interstitial load and writes it into the AdMobAdProvider's
 * package-private fields. On success it attaches an InterstitialContentCallback bound to this
 * object, so clicks on that ad are counted in clickCount. A failure only logs and clears the
 * loaded flag.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdMobAdProvider adProvider;
    int clickCount;

    InterstitialLoadCallback(AdMobAdProvider adProvider) {
        clickCount = 0;
        this.adProvider = adProvider;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        adProvider.interstitialAd = interstitialAd;
        adProvider.interstitialLoaded = true;
        adProvider.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("ADS_ADMOB", "Error loading interstitial: " + loadAdError.getMessage());
        adProvider.interstitialLoaded = false;
    }
}
