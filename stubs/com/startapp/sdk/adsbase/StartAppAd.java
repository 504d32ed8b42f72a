/*
 * disableSplash does nothing here, unlike StartApp's, which turns off its splash ad; loadAd always
 * succeeds, never calling onFailedToReceiveAd.
 */
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import standin.AdScreen;

/** Stand-in for the StartApp SDK (not served): no network, answers on the main looper. */
public class StartAppAd extends Ad {

    private final Context context;
    private boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        AdScreen.post("StartApp", "interstitial request", () -> {
            ready = true;
            listener.onReceiveAd(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return false;
        }
        ready = false;
        AdScreen.show((Activity) context, "StartApp interstitial", new AdScreen.Listener() {
            @Override
            public void onShown() {
                listener.adDisplayed(StartAppAd.this);
            }

            @Override
            public void onClicked() {
                listener.adClicked(StartAppAd.this);
            }

            @Override
            public void onClosed() {
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }
}
