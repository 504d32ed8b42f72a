package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
