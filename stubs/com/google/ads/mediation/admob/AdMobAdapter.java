package com.google.ads.mediation.admob;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public final class AdMobAdapter {
}
