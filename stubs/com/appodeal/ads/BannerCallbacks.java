package com.appodeal.ads;

/** Stand-in for the Appodeal SDK's public API (not served): no network, answers on the main looper. */
public interface BannerCallbacks {
    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerShowFailed();

    void onBannerClicked();

    void onBannerExpired();
}
