package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
