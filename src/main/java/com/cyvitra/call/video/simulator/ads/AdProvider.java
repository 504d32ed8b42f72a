/*
 * Common contract for the network-specific ad providers. It holds the host activity and the banner
 * and interstitial ad units, which callers set before loading. It declares loading, readiness
 * checks, banner view access and interstitial showing.
 */
package com.cyvitra.call.video.simulator.ads;

import android.app.Activity;
import android.view.View;

import com.cyvitra.call.video.simulator.datamodel.MyAds;

public abstract class AdProvider {
    protected Activity activity;
    protected MyAds bannerAdUnit;
    protected MyAds interstitialAdUnit;

    public AdProvider(Activity activity) {
        this.activity = activity;
    }

    public void setBannerAdUnit(MyAds bannerAdUnit) {
        this.bannerAdUnit = bannerAdUnit;
    }

    public void setInterstitialAdUnit(MyAds interstitialAdUnit) {
        this.interstitialAdUnit = interstitialAdUnit;
    }

    public abstract boolean isBannerLoaded();
    public abstract boolean isInterstitialLoaded();
    public abstract void loadBanner();
    public abstract void loadInterstitial();
    public abstract View getBannerView();
    public abstract void showInterstitial();
}
