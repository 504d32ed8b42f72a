package com.cyvitra.call.video.simulator.ads;

import android.util.Log;

import com.cyvitra.call.video.simulator.util.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Handles events of a shown AdMob interstitial for the InterstitialLoadCallback that loaded it.
 * Each click raises that callback's counter. At the provider's clickLimit, the limit is saved
 * through AppUtils and MainActivity is reopened. Dismissal and a failure to show both start a new
 * interstitial load.
 */
class InterstitialContentCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;

    InterstitialContentCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        loadCallback.clickCount++;
        Log.d("ADMOB_ADS", "Numero de clicks en el interstitial: " + loadCallback.clickCount);
        // The counter belongs to one load callback, so with a clickLimit of 2 the second click on
        // the same loaded ad enters this branch.
        if (loadCallback.clickCount >= loadCallback.adProvider.clickLimit) {
            AppUtils.setClickLimitReached(loadCallback.adProvider.activity, true);
            loadCallback.adProvider.openMainActivity();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d("MAINACTIVITY", "onAdDismissedFullScreenContent:" + loadCallback.adProvider.interstitialAd.toString());
        loadCallback.adProvider.loadInterstitial();

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        loadCallback.adProvider.loadInterstitial();
    }


    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }

    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.d("MAINACTIVITY", "Ad recorded an impression.");
    }
}
