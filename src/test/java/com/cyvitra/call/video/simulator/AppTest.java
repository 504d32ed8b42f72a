/*
 * Drives MainActivity under Robolectric against the StandInServer that AppTestBase starts before
 * each test, and checks what a person would see: the loading state, the downloaded configuration,
 * the result when the server holds only blog.html, the no-connection dialog and its retry, a trip
 * to the background during loading, the three ad providers and the home list. Every check goes
 * through the base's text-based find, tap and screen helpers, so a renamed label in the app breaks
 * the matching test.
 */
package com.cyvitra.call.video.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvitra.call.video.simulator.ui.activity.MainActivity;
import com.cyvitra.call.video.simulator.ui.fragment.StartFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The screen flow: start, configuration download and its fallback, no connection, home list. */
public class AppTest extends AppTestBase {

    @Test
    public void startShowsLoadingThenStartScreenWithDownloadedConfiguration() {
        // launch returns right after setup, before the download ends, so the progress bar is still
        // shown and Start is not.
        MainActivity activity = launch(null);
        assertNotNull(activity.findViewById(R.id.progressBarLoading));
        assertNull(find(activity, "Start"));
        // The download completes while waitFor idles the looper; afterwards the first content
        // title comes from the served configuration and the progress bar has been removed.
        waitFor(() -> find(activity, "Start") != null);
        assertEquals("Santa video call", activity.config.getMyContentList().get(0).getTitle());
        assertNull(activity.findViewById(R.id.progressBarLoading));
    }

    @Test
    public void failedDownloadFallsBackToTheJsonOfTheBlogPage() throws Exception {
        // This folder has no config.json, only blog.html, so the configuration that startApp waits
        // for must come from that page; a maxAdsClicksForBan of 2 is the check.
        File folder = Files.createTempDirectory("blog-only").toFile();
        Files.copy(new File(serverFiles, "blog.html").toPath(), new File(folder, "blog.html").toPath());
        // The field is reassigned so that closeApp stops this server rather than the one already
        // stopped.
        server.stop();
        server = new StandInServer(folder);
        MainActivity activity = startApp();
        assertEquals(2, activity.config.getMaxAdsClicksForBan());
    }

    @Test
    public void noConnectionEndsInDialogWhoseButtonFetchesAgain() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the second half of the test can put the network back.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = launch(null);
        assertNotNull(find(activity, "No internet connection"));
        // A retry while still offline must leave the dialog on screen.
        tap(activity, "Try again");
        assertNotNull(find(activity, "No internet connection"));

        // With the network restored, a second retry must fetch the configuration and reach Start.
        shadowOf(manager).setActiveNetworkInfo(connected);
        tap(activity, "Try again");
        waitFor(() -> find(activity, "Start") != null);
    }

    @Test
    public void leavingBeforeTheStartScreenNeitherRestartsTheAppNorLosesTheScreen() {
        MainActivity activity = launch(null);
        // The activity is stopped while loading; the wait ends when it finishes or when
        // StartFragment fills the container, and the asserts then require that no activity was
        // started and that Start shows after resuming.
        leaveAndReturn(() -> waitFor(() -> activity.isFinishing() || activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainerView) instanceof StartFragment));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(find(activity, "Start"));
    }

    @Test
    public void configurationMakesAndLoadsEachKnownProvider() {
        MainActivity activity = startApp();
        // Each of the three providers must have both its banner and its interstitial loaded by the
        // time Start shows.
        assertTrue(activity.admobAd.isBannerLoaded() && activity.admobAd.isInterstitialLoaded());
        assertTrue(activity.appodealAd.isBannerLoaded() && activity.appodealAd.isInterstitialLoaded());
        assertTrue(activity.startAppAd.isBannerLoaded() && activity.startAppAd.isInterstitialLoaded());
    }

    @Test
    public void startButtonShowsContentListWithFirstLoadedBanner() {
        MainActivity activity = startApp();
        tap(activity, "Start");
        // The regex drops every picture line, both "(picture)" and "(no picture)", and the first
        // app title line is removed, leaving the two content items with their type and rating,
        // then the first banner.
        assertEquals("Santa video call \uD83C\uDFC6\nVIDEOCALL\nrating 4.6\n"
                + "Pirate skin\nSKIN\nrating 4.6\n"
                + "AdMob banner (non-personalised)\n", screen(activity).replaceAll("\\(.*picture\\)\n", "")
                .replaceFirst("Call Video Simulator\n", ""));
    }

    @Test
    public void backPressShowsHomeWithBanner() {
        MainActivity activity = startApp();
        // Back on the start screen should lead to the home list; idle runs the work the press
        // posted before the checks.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(find(activity, "Pirate skin"));
        assertNotNull(find(activity, "AdMob banner"));
    }
}
