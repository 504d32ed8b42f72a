package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
