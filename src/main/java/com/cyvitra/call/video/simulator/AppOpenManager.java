/*
 * Loads and shows one full-screen app-open ad when the app process as a whole comes to the
 * foreground. The constructor registers for per-activity callbacks, which keep currentActivity set
 * to the latest started or resumed activity, and for process lifecycle events, whose ON_START
 * calls showAdIfAvailable. A loaded ad stays available for four hours, is shown on the current
 * activity, and is cleared and re-requested once dismissed. The static isShowingAd flag blocks a
 * second show while an ad is on screen.
 */
package com.cyvitra.call.video.simulator;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cyvitra.call.video.simulator.util.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements
        LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Used as the context for ad loading and for reading the ad unit string resource.
     */
    private final MyApplication application;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; 0 until an ad arrives.
     */
    private long loadTime = 0;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Static, so every instance shares it; it is set once the ad is actually on screen and cleared
     * on dismissal.
     */
    private static boolean isShowingAd = false;


    /**
     * Compares elapsed milliseconds against the limit; for hour 4 the limit is 4 × 3,600,000 =
     * 14,400,000 ms, so an ad loaded 14,399,999 ms ago passes and one loaded exactly 14,400,000 ms
     * ago does not.
     */
    private boolean wasLoadTimeWithinHours(long hour) {
        long dateDifference = (new Date().getTime()) - this.loadTime;
        long hourInMilliSeconds = hour * 3600000;
        return dateDifference < hourInMilliSeconds;
    }

    public void loadAd() {
        // Returns early when a fresh ad is already held, so repeated foreground events don't stack
        // requests.
        if (isAdAvailable()) {
            return;
        }
        // A failed load leaves appOpenAd unchanged, so the next foreground event retries through
        // the else branch of showAdIfAvailable.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        // When app-open ads are disabled, the callback is built but no request is sent, so
        // appOpenAd stays null and nothing is shown.
        if (AppUtils.isAppOpenAdEnabled()) {
            AdRequest request = createAdRequest();
            AppOpenAd.load(application, application.getString(R.string.admob_open_ad), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && (wasLoadTimeWithinHours(4));
    }


    public void showAdIfAvailable() {
        // No ad may be on screen, and the held ad must be under four hours old; otherwise a load
        // starts for the next foreground event.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            // call to loadAd to preload an ad
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    /**
     * The observer is registered with ProcessLifecycleOwner, so this runs when the whole process
     * starts, not on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so the ad appears over whichever screen is
        // in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference when any activity is destroyed, even one that is no longer current.
        currentActivity = null;
    }
}
