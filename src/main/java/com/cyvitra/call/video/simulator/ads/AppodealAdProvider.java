/*
 * Wraps the static Appodeal API for one activity. Each load method first asks Appodeal whether
 * that ad type is already loaded. If not, it initializes Appodeal for that type with the unit's
 * placement id and installs callbacks that keep the local flags current and reload after a show,
 * failure or expiry. Showing depends on Appodeal's own isLoaded check, not on the local flags.
 */
package com.cyvitra.call.video.simulator.ads;

import android.app.Activity;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;

public class AppodealAdProvider extends AdProvider {

    private BannerView bannerView;

    private boolean bannerLoaded;
    private boolean interstitialLoaded;
    /**
     * Static, so failures are counted across all instances; a successful load resets it to zero.
     */
    private static int interstitialFailureCount;

    public AppodealAdProvider(Activity activity) {
        super(activity);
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
        // Skipped when Appodeal already holds a loaded banner; bannerAdUnit must be set before the
        // first call.
        if (!Appodeal.isLoaded(Appodeal.BANNER)) {
            Appodeal.initialize(activity, bannerAdUnit.getPlacementId(), Appodeal.BANNER);
            bannerView = Appodeal.getBannerView(activity);
            Appodeal.setBannerCallbacks(new BannerCallbacks() {
                @Override
                public void onBannerLoaded(int height, boolean isPrecache) {
                    bannerLoaded = true;
                }

                @Override
                public void onBannerFailedToLoad() {
                    bannerLoaded = false;
                }

                @Override
                public void onBannerShown() {

                }

                @Override
                public void onBannerShowFailed() {
                    // Show failures, clicks and expiry all go back through loadBanner, which
                    // initializes again only when no banner is loaded.
                    loadBanner();
                }

                @Override
                public void onBannerClicked() {
                    loadBanner();
                }

                @Override
                public void onBannerExpired() {
                    loadBanner();
                }
            });
        }
    }

    @Override
    public void loadInterstitial() {
        if (!Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.initialize(activity, interstitialAdUnit.getPlacementId(), Appodeal.INTERSTITIAL);
            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {

                @Override
                public void onInterstitialFailedToLoad() {
                    interstitialLoaded = false;
                    // Retries at once while the count is at most 3: failures 1, 2 and 3 each retry
                    // and the fourth stops, so a failing streak makes at most four attempts.
                    interstitialFailureCount++;
                    if (interstitialFailureCount <= 3){
                        loadInterstitial();
                    }
                }

                @Override
                public void onInterstitialLoaded(boolean isPrecache) {
                    interstitialLoaded = true;
                    interstitialFailureCount = 0;
                }

                @Override
                public void onInterstitialShown() {
                    // Requests the next interstitial right after a show; the isLoaded check in
                    // loadInterstitial skips this if one is still held.
                    loadInterstitial();
                }

                @Override
                public void onInterstitialClicked() {

                }

                @Override
                public void onInterstitialClosed() {

                }

                @Override
                public void onInterstitialShowFailed() {
                    loadInterstitial();
                }

                @Override
                public void onInterstitialExpired() {
                    loadInterstitial();
                }
            });
        }
    }

    @Override
    public View getBannerView() {
        // The banner is shown here, as a side effect of fetching its view, and only when Appodeal
        // reports it loaded.
        if (Appodeal.isLoaded(Appodeal.BANNER)) {
            Appodeal.show(activity, Appodeal.BANNER_VIEW);
            return bannerView;
        } else {
            return null;
        }
    }

    @Override
    public void showInterstitial() {
        // If nothing is loaded the call does nothing; unlike the other providers, it starts no
        // load.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
            Appodeal.show(activity, Appodeal.INTERSTITIAL);
        }
    }
}
