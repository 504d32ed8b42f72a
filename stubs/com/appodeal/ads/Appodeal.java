/*
 * Unlike the real SDK, which fetches ads from its servers, this class never touches the network:
 * any non-empty app key loads the requested types and the callbacks fire from a task posted on the
 * main looper.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import standin.AdScreen;

/**
 * Stand-in for the Appodeal SDK's public API (not served): no network, answers on the main looper.
 * A load fails when the app key is empty; loaded ads belong to the activity that initialised them
 * and go when it finishes.
 */
public final class Appodeal {

    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int BANNER_VIEW = 4;
    private static final String TAG = "Appodeal";

    private static Activity owner;
    private static int loaded;
    private static BannerView bannerView;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        if (owner != activity) {
            owner = activity;
            loaded = 0;
        }
        AdScreen.post(TAG, "load of ad types " + adTypes, () -> {
            boolean valid = appKey != null && !appKey.isEmpty();
            if (valid) {
                loaded |= adTypes;
            } else {
                Log.i(TAG, "load of ad types " + adTypes + " failed: no app key");
            }
            if ((adTypes & BANNER) != 0) {
                // The banner always reports a height of 50, whatever its real size.
                if (valid) bannerCallbacks.onBannerLoaded(50, false); else bannerCallbacks.onBannerFailedToLoad();
            }
            if ((adTypes & INTERSTITIAL) != 0) {
                if (valid) interstitialCallbacks.onInterstitialLoaded(false); else interstitialCallbacks.onInterstitialFailedToLoad();
            }
        });
    }

    public static boolean isLoaded(int adTypes) {
        return owner != null && !owner.isFinishing() && !owner.isDestroyed() && (loaded & adTypes) == adTypes;
    }

    public static BannerView getBannerView(Context context) {
        bannerView = new BannerView(context);
        return bannerView;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static boolean show(Activity activity, int adTypes) {
        if (adTypes == BANNER_VIEW) {
            if (!isLoaded(BANNER)) return false;
            AdScreen.style(bannerView, "Appodeal banner", Color.rgb(0xB7, 0x1C, 0x1C));
            bannerView.setOnClickListener(v -> bannerCallbacks.onBannerClicked());
            bannerCallbacks.onBannerShown();
            return true;
        }
        if (!isLoaded(INTERSTITIAL)) return false;
        // a shown interstitial is used up
        loaded &= ~INTERSTITIAL;
        InterstitialCallbacks callbacks = interstitialCallbacks;
        AdScreen.show(activity, "Appodeal interstitial", new AdScreen.Listener() {
            @Override
            public void onShown() {
                callbacks.onInterstitialShown();
            }

            @Override
            public void onClicked() {
                callbacks.onInterstitialClicked();
            }

            @Override
            public void onClosed() {
                callbacks.onInterstitialClosed();
            }
        });
        return true;
    }
}
