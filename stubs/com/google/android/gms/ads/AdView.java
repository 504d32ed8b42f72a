/*
 * Banner loads here always succeed after one main-looper post, never calling onAdFailedToLoad,
 * unlike the real SDK, whose network request can fail.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import standin.AdScreen;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public class AdView extends TextView {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        // a tap on a shown banner is a click
        setOnClickListener(v -> {
            if (!destroyed && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdScreen.post("GoogleMobileAds", "banner request for " + adUnitId, () -> {
            if (destroyed) {
                return;
            }
            AdScreen.style(this, AdRequest.describe("AdMob banner", request), Color.rgb(0x1B, 0x5E, 0x20));
            setMinHeight(adSize.getHeightInPixels(getContext()));
            adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
