/*
 * Serves banner and interstitial ads through the StartApp SDK. The constructor initializes the SDK
 * with the given unit's placement id as the app id and turns off the splash ad. The loaded flags
 * follow the SDK listeners. A failed banner load retries at once, and the interstitial is reloaded
 * after it is hidden or clicked, or when showInterstitial finds it not ready.
 */
package com.cyvitra.call.video.simulator.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.cyvitra.call.video.simulator.datamodel.MyAds;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAdProvider extends AdProvider{
    private Banner bannerAd;
    private StartAppAd interstitialAd;

    private boolean interstitialLoaded;
    private boolean bannerLoaded;

    public StartAppAdProvider(Activity activity, MyAds adUnit) {
        super(activity);
        String appId = adUnit.getPlacementId();
        StartAppSDK.init(activity, appId, false);
        StartAppAd.disableSplash();
    }

    @Override
    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    @Override
    public boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    @Override
    public void loadBanner() {
        // Each call builds a new Banner, so the view returned by getBannerView can change between
        // loads.
        bannerAd = new Banner(activity);
        bannerAd.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                bannerLoaded = true;
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                bannerLoaded = false;
                Log.e("STARTAPP", "Error loading banner STARTAPP ");
                // Retries at once, with no cap, for as long as loads keep failing.
                loadBanner();
            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onImpression(View view) {

            }
        });
        bannerAd.loadAd();
    }

    @Override
    public void loadInterstitial() {
        // A new StartAppAd replaces the previous one, so the isReady check in showInterstitial
        // refers to the latest load.
        interstitialAd =  new StartAppAd(activity);
        interstitialAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                interstitialLoaded = true;
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.e("STARTAPP", "Error loading insterstitial STARTAPP: " + ad.getErrorMessage());
                interstitialLoaded = false;
            }
        });
    }

    @Override
    public View getBannerView() {
        if (bannerLoaded) {
            return bannerAd;
        } else {
            return null;
        }
    }

    @Override
    public void showInterstitial() {
        // interstitialAd is created only in loadInterstitial, so that must have run before this
        // call.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    loadInterstitial();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {
                    // Reloads on click as well as on hide, so a new ad is requested once the
                    // current one is used.
                    loadInterstitial();
                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }
            });
        } else {
            loadInterstitial();
        }
    }
}
