/*
 * Runs as a command-line tool: main runs the single test method through JUnit, prints any failure
 * trace and exits with 1 on failure, otherwise 0. run launches the app, prints the screen, waits
 * for the start screen or a dialog, then for each step in the taps property acts, idles 100 ms and
 * prints the current screen, following into a newly started MainActivity when the current one
 * finishes.
 */
package com.cyvitra.call.video.simulator;

import com.cyvitra.call.video.simulator.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric with the stand-in server and prints each screen. Taps come
 * from -Dtaps, comma-separated: the text to tap, "back", or "home" (leave and return to the app).
 */
public class Launcher extends AppTestBase {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void print(String step, MainActivity activity) {
        System.out.println("== " + step + "\n" + screen(activity));
    }

    @Test
    public void run() {
        MainActivity activity = launch(null);
        print("start", activity);
        waitFor(() -> find(activity, "Start") != null || shownDialog() != null);
        print("after loading", activity);
        MainActivity current = activity;
        // A missing or empty property gives one empty string, which the check below skips, as it
        // does the empty step between doubled commas.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("back")) {
                // back closes a shown full-screen ad first
                if (shownDialog() != null) {
                    closeAd();
                } else {
                    current.onBackPressed();
                }
            } else if (step.equals("home")) {
                leaveAndReturn();
            } else {
                tap(current, step);
            }
            idleFor(100);
            // When the activity finishes without starting another, next gives null and the loop
            // reports the app closed and stops.
            MainActivity following = current.isFinishing() ? next(current) : null;
            if (following != null) {
                current = following;
                waitFor(() -> find(following, "Start") != null);
            }
            if (current.isFinishing()) {
                System.out.println("== " + step + "\n(the app has closed)");
                break;
            }
            print(step, current);
        }
    }
}
