/*
 * Drives the app through AppTestBase helpers to check where and when ads appear. It covers the
 * order interstitials are tried in, the AdMob click limit and what it disables, personalised
 * requests, and app-open ads on return. It also covers the retry and not-ready paths of the
 * Appodeal and StartApp providers. Ads are found by their visible text, and request counts come
 * from Robolectric's captured logs.
 */
package com.cyvitra.call.video.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvitra.call.video.simulator.ads.AppodealAdProvider;
import com.cyvitra.call.video.simulator.ads.StartAppAdProvider;
import com.cyvitra.call.video.simulator.datamodel.MyAds;
import com.cyvitra.call.video.simulator.ui.activity.MainActivity;
import com.cyvitra.call.video.simulator.ui.fragment.HomeFragment;
import com.cyvitra.call.video.simulator.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Interstitials on a content tap, the AdMob click limit, non-personalised requests, app-open ads. */
public class AdsTest extends AppTestBase {

    /**
     * Counts logs for the tag whose message starts with the given text; an empty prefix counts
     * every log of that tag.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(message)).count();
    }

    @Test
    public void contentTapSelectsItAndShowsFirstLoadedInterstitialInConfigurationOrder() throws Exception {
        String[][] expected = {{"ADMOB", "AdMob interstitial"}, {"APPODEAL", "Appodeal interstitial"},
                {"STARTAPP", "StartApp interstitial"}};
        for (String[] network : expected) {
            // Puts the chosen network's interstitials first and then appends the whole list, so
            // the chosen entries appear twice. The ad found after the tap shows that the first
            // loaded one follows configuration order.
            serveConfig(config -> {
                JsonArray ordered = new JsonArray();
                for (JsonElement ad : config.getAsJsonArray("interstitials")) {
                    if (ad.getAsJsonObject().get("networkName").getAsString().equals(network[0])) {
                        ordered.add(ad);
                    }
                }
                ordered.addAll(config.getAsJsonArray("interstitials"));
                config.add("interstitials", ordered);
            });
            MainActivity activity = startApp();
            tap(activity, "Start");
            tap(activity, "Pirate skin");
            assertEquals("Pirate skin", activity.content.getTitle());
            assertTrue(screen(activity), find(activity, network[1]) != null);
            // Closes the ad and the app and starts the server again before the next iteration
            // serves its own configuration.
            closeAd();
            activity.finish();
            closeApp();
            startServer();
        }
    }

    @Test
    public void admobBannerClicksAtLimitRemoveTheBanner() {
        MainActivity activity = startApp();
        tap(activity, "Start");
        // The second click reaches the limit: the banner stays after one click and is gone after
        // two, and the reopened home shows the Appodeal banner instead.
        tap(activity, "AdMob banner");
        assertNotNull(find(activity, "AdMob banner"));
        tap(activity, "AdMob banner");
        assertNull(find(activity, "AdMob banner"));
        activity.showFragment(new HomeFragment(), true);
        assertNotNull(find(activity, "Appodeal banner"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void admobInterstitialClicksAtLimitDisableAdmobAndReopenTheApp() {
        MainActivity activity = startApp();
        tap(activity, "Start");
        tap(activity, "Santa video call");
        // The shown interstitial no longer counts as loaded.
        assertFalse(activity.admobAd.isInterstitialLoaded());
        tap(activity, "AdMob interstitial");
        assertFalse(activity.isFinishing());
        // The second click finishes the activity and stores the limit flag, which also turns off
        // app-open ads.
        tap(activity, "AdMob interstitial");
        assertTrue(activity.isFinishing());
        assertTrue(AppUtils.isAdsDisabled(activity));
        assertFalse(AppUtils.isAppOpenAdEnabled());

        closeAd();
        // Counted before reopening; the equal count afterwards shows the reopened app made no
        // AdMob requests.
        long requests = logged("GoogleMobileAds", "");
        MainActivity reopened = next(activity);
        waitFor(() -> find(reopened, "Start") != null);
        assertFalse(reopened.admobAd.isBannerLoaded() || reopened.admobAd.isInterstitialLoaded());
        assertEquals(requests, logged("GoogleMobileAds", ""));
        tap(reopened, "Start");
        assertNotNull(screen(reopened), find(reopened, "Appodeal banner"));
    }

    @Test
    public void requestsArePersonalisedOnlyWhenAllowed() {
        // Writes the flag under the same preferences and key that AppUtils reads, so the app
        // requests personalised ads.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("personalized_ads", true).commit();
        MainActivity activity = startApp();
        tap(activity, "Start");
        assertEquals("AdMob banner", ((android.widget.TextView) find(activity, "AdMob banner")).getText().toString());
        tap(activity, "Santa video call");
        assertNotNull(find(activity, "AdMob interstitial"));
        // Once the flag is stored, only the plain label appears, not the non-personalised one.
        assertNull(find(activity, "AdMob interstitial (non-personalised)"));
    }

    @Test
    public void appOpenAdShowsOnReturnWhenFreshAndIsReplacedWhenOld() throws Exception {
        MainActivity activity = startApp();
        // No app-open ad appears on the first start; each return after that shows one while it is
        // fresh.
        assertNull(shownDialog());
        leaveAndReturn();
        assertNotNull(find(activity, "AdMob app-open ad"));

        closeAd();
        leaveAndReturn();
        assertNotNull(find(activity, "AdMob app-open ad"));
        closeAd();

        Field managerField = MyApplication.class.getDeclaredField("appOpenManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(MyApplication.getInstance());
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // Moves the ad's load time 5 hours back through reflection. The next return shows nothing,
        // and the one after shows a newly loaded ad.
        loadTime.setLong(manager, System.currentTimeMillis() - 5 * 3600000L);
        leaveAndReturn();
        assertNull(shownDialog());
        leaveAndReturn();
        assertNotNull(find(activity, "AdMob app-open ad"));
    }

    @Test
    public void appodealInterstitialFailuresRetryThreeTimesThenStop() {
        Activity activity = launch(Activity.class, null);
        AppodealAdProvider provider = new AppodealAdProvider(activity);
        // An empty placementId makes loading fail. The 4 failure logs are the first attempt plus
        // three retries, after which nothing is loaded.
        provider.setInterstitialAdUnit(new Gson().fromJson("{\"networkName\":\"APPODEAL\",\"placementId\":\"\"}", MyAds.class));
        provider.loadInterstitial();
        idleFor(100);
        assertEquals(4, logged("Appodeal", "load of ad types 1 failed"));
        assertFalse(provider.isInterstitialLoaded());
    }

    @Test
    public void startAppInterstitialNotReadyIsLoadedInsteadOfShown() {
        Activity activity = launch(Activity.class, null);
        StartAppAdProvider provider = new StartAppAdProvider(activity,
                new Gson().fromJson("{\"networkName\":\"STARTAPP\",\"placementId\":\"app\"}", MyAds.class));
        provider.loadInterstitial();
        // Shown before it is ready, the provider requests again instead of showing, which gives 2
        // request logs. After idling, the next show displays it.
        provider.showInterstitial();
        assertNull(shownDialog());
        assertEquals(2, logged("StartApp", "interstitial request"));
        idleFor(100);
        provider.showInterstitial();
        assertNotNull(find(activity, "StartApp interstitial"));
    }
}
