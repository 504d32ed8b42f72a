package com.cyvitra.call.video.simulator.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.cyvitra.call.video.simulator.ui.activity.MainActivity;
import com.cyvitra.call.video.simulator.util.AppUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Supplies AdMob banner and interstitial ads for one activity unless ads are disabled for it.
 * Requests are personalized only when the user allowed it. Otherwise, or if building the request
 * throws, the request carries the npa=1 extra for non-personalized ads. The banner is an anchored
 * adaptive banner as wide as the screen and is torn down after clickLimit clicks. Interstitial
 * loads go through InterstitialLoadCallback, which writes the ad and loaded flag back into this
 * object's package-private fields and attaches InterstitialContentCallback for click counting and
 * reloads.
 */
public class AdMobAdProvider extends AdProvider {

    private AdView bannerView;
    private boolean bannerLoaded;
    InterstitialAd interstitialAd;
    boolean interstitialLoaded;
    /**
     * Read once in the constructor. When true, both load methods do nothing, so getBannerView
     * returns null and showInterstitial only repeats the no-op load.
     */
    private final boolean adsDisabled;
    /**
     * Banner clicks that end the banner, and the interstitial click count at which the limit flag
     * is saved and MainActivity reopens.
     */
    final int clickLimit;
    private final boolean personalizedAds;

    public AdMobAdProvider(Activity activity, int clickLimit) {
        super(activity);
        adsDisabled = AppUtils.isAdsDisabled(activity);
        this.clickLimit = clickLimit;
        personalizedAds = AppUtils.isPersonalizedAdsAllowed(activity);
    }

    private AdSize createAdSize() {
        // Converts the display width from pixels to dp by dividing by density; 1080 px at density
        // 3.0 gives 360 dp.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Adaptive banner size for the screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, adWidth);
    }

    /**
     * Finishing the current activity removes it from the back stack after MainActivity starts.
     */
    final void openMainActivity() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        activity.finish();
    }

    @Override
    public boolean isBannerLoaded() {
        // Reports true as soon as the view exists, before onAdLoaded; getBannerView checks
        // bannerLoaded instead.
        return bannerView != null;
    }

    @Override
    public boolean isInterstitialLoaded() {
        // Both are needed, because the flag is cleared after a show or a failed load while the old
        // ad object can remain.
        return interstitialAd != null && interstitialLoaded;
    }

    @Override
    public void loadBanner() {
        if (!adsDisabled) {
            bannerView = new AdView(activity.getApplicationContext());
            // bannerAdUnit must be set through setBannerAdUnit before this call.
            bannerView.setAdUnitId(bannerAdUnit.getPlacementId());

            AdRequest adRequest;
            try {
                if (personalizedAds) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            } catch (Exception e) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }

            AdSize adSize = createAdSize();
            bannerView.setAdSize(adSize);

            bannerView.setAdListener(new AdListener() {
                // Counter per listener; each loadBanner call starts a new one at zero.
                int clickCount;

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    clickCount++;
                    Log.d("ADMOB_ADS", "Numero de clicks en el banner: " + clickCount);
                    // At the limit the banner is destroyed, hidden and dropped. isBannerLoaded
                    // then turns false, and getBannerView returns null because bannerView is null,
                    // even though bannerLoaded stays true.
                    if (clickCount >= clickLimit) {
                        bannerView.destroy();
                        bannerView.setVisibility(View.GONE);
                        bannerView = null;
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e("ADS_ADMOB", "Error loading banner in AdAdmob.class: " + loadAdError.getMessage());
                    bannerLoaded = false;
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerLoaded = true;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

            });
            bannerView.loadAd(adRequest);
        }
    }

    @Override
    public void loadInterstitial() {
        if (!adsDisabled) {
            AdRequest adRequest;
            try {
                if (personalizedAds) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            } catch (Exception e) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            // Each load gets a new InterstitialLoadCallback, so the interstitial click count
            // restarts at zero for every loaded ad.
            InterstitialAd.load(activity, interstitialAdUnit.getPlacementId(), adRequest, new InterstitialLoadCallback(this));
        }
    }

    @Override
    public View getBannerView() {
        // Returns the view only after onAdLoaded, so callers never attach a banner that has not
        // loaded.
        if (bannerLoaded) {
            return bannerView;
        } else {
            return null;
        }
    }

    @Override
    public void showInterstitial() {
        // When no ad is ready, a load starts instead, so a later call can show one.
        if (interstitialAd != null && interstitialLoaded) {
            interstitialAd.show(activity);
            // A shown ad is used up; the next one loads when it closes or fails to show.
            interstitialLoaded = false;
        } else {
            loadInterstitial();
        }
    }
}
