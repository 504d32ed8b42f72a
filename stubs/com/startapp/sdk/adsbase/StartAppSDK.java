package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

/** Stand-in for the StartApp SDK (not served): no network, answers on the main looper. */
public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        // Only logs; returnAdsEnabled is ignored, unlike StartApp.
        Log.i("StartApp", "init with app id " + appId);
    }
}
