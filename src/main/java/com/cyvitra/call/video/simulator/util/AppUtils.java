package com.cyvitra.call.video.simulator.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvitra.call.video.simulator.MyApplication;

/**
 * Ad flags kept in the app's preferences: the AdMob click limit and the personalised-ads consent.
 */
public class AppUtils {

    /**
     * AdsTest writes these names directly, so renaming them breaks that test.
     */
    private static final String PREFERENCES = "app_preferences";
    private static final String CLICK_LIMIT_REACHED = "click_limit_reached";
    private static final String PERSONALIZED_ADS = "personalized_ads";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk later, but the next read already sees the new value.
     */
    public static void setClickLimitReached(Context context, boolean reached) {
        getPreferences(context).edit().putBoolean(CLICK_LIMIT_REACHED, reached).apply();
    }

    /**
     * True only after setClickLimitReached(true) was stored.
     */
    public static boolean isAdsDisabled(Context context) {
        return getPreferences(context).getBoolean(CLICK_LIMIT_REACHED, false);
    }

    /**
     * Off unless the flag was stored, so requests stay non-personalised by default.
     */
    public static boolean isPersonalizedAdsAllowed(Context context) {
        return getPreferences(context).getBoolean(PERSONALIZED_ADS, false);
    }

    /**
     * Valid only after MyApplication.onCreate has run; before that getInstance returns null.
     */
    public static boolean isAppOpenAdEnabled() {
        return !isAdsDisabled(MyApplication.getInstance());
    }
}
