/*
 * Base for the app's Robolectric tests: each test gets a fresh StandInServer over stubs/server
 * before it runs, launches activities through controllers that are remembered for closing
 * afterwards, and steps the main looper itself. waitFor polls a condition against the wall clock,
 * idling the looper between polls, so work done on other threads, such as downloads, gets its
 * main-thread callbacks delivered. The screen helpers walk the view tree of the top window, which
 * is a showing dialog's when it has no owner or belongs to the activity, matching TextViews by
 * text prefix and rendering one line per visible leaf.
 */
package com.cyvitra.call.video.simulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvitra.call.video.simulator.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part: the stand-in server, starting MainActivity, running the main looper, taps by
 * the text a person reads, and what is on screen.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /**
     * A relative path, resolved against the working directory, so tests must run from the folder
     * that holds stubs.
     */
    protected File serverFiles = new File("stubs/server");
    protected StandInServer server;
    /**
     * Every controller made by launch, in launch order; closeApp closes them all and
     * leaveAndReturn uses the last one.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(serverFiles);
    }

    @After
    public void closeApp() {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Activities are closed before the server stops, so nothing they do while shutting
            // down finds it gone.
            controller.close();
        }
        // ProcessLifecycleOwner reports the stop 700 ms after the last activity stops
        idleFor(1000);
        server.stop();
    }

    protected MainActivity launch(Intent intent) {
        return launch(MainActivity.class, intent);
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // returned activity is already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Serves the stand-in configuration as changed by the test, with the same picture. */
    protected void serveConfig(java.util.function.Consumer<JsonObject> change) throws Exception {
        // A new temporary folder on each call; the change applies only to requests made after this
        // returns.
        File folder = Files.createTempDirectory("config").toFile();
        JsonObject config = JsonParser.parseString(
                new String(Files.readAllBytes(new File(serverFiles, "config.json").toPath()))).getAsJsonObject();
        // The consumer edits the parsed object in place; only the result is written out.
        change.accept(config);
        Files.write(new File(folder, "config.json").toPath(), config.toString().getBytes());
        // Only config.json and picture.png are copied, so other files in stubs/server, such as
        // blog.html, are not served by the new server.
        Files.copy(new File(serverFiles, "picture.png").toPath(), new File(folder, "picture.png").toPath());
        server.stop();
        // Reassigned so that closeApp stops this server.
        server = new StandInServer(folder);
    }

    /** Starts the app and waits for the start screen. */
    protected MainActivity startApp() {
        MainActivity activity = launch(null);
        // Throws AssertionError if Start does not appear within the 20 seconds waitFor allows.
        waitFor(() -> find(activity, "Start") != null);
        return activity;
    }

    /** The app leaves the foreground, then comes back to the last activity. */
    protected void leaveAndReturn() {
        leaveAndReturn(() -> idleFor(1000));
    }

    protected void leaveAndReturn(Runnable whileAway) {
        // The most recently launched controller, for example the one next() made; with no launch
        // yet, get(-1) throws IndexOutOfBoundsException.
        ActivityController<? extends Activity> controller = controllers.get(controllers.size() - 1);
        // pause then stop is how a device takes an activity out of the foreground; whileAway runs
        // while it is stopped, and restart then resume brings it back.
        controller.pause().stop();
        whileAway.run();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the activity that the given one started. */
    protected MainActivity next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives a later one
        // or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Launched as MainActivity whatever component the intent names, because launch(Intent)
        // always passes MainActivity.class.
        return intent == null ? null : launch(intent);
    }

    protected static void idleFor(long millis) {
        // Moves the looper clock forward by millis, running every task due by then; for example,
        // 1000 runs a task posted with a 700 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock budget of 20 seconds; a condition already true returns without idling at
        // all, otherwise each round idles the looper then sleeps 20 ms so other threads can
        // progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of continuing silently.
                throw new AssertionError(e);
            }
        }
    }

    protected static Dialog shownDialog() {
        // The most recently created dialog; one that has been dismissed counts as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Back closes the shown full-screen ad. */
    protected static void closeAd() {
        // A dialog must be showing: otherwise shownDialog gives null and this throws
        // NullPointerException.
        shownDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View root(Activity activity) {
        Dialog dialog = shownDialog();
        // A dialog with no owner activity also counts as on top, so every search then looks only
        // inside it.
        boolean onTop = dialog != null && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity);
        return onTop ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The first shown view whose text starts with the given text. */
    protected static View find(Activity activity, String text) {
        return find(root(activity), text);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text under a gone container is
        // never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A prefix match: "AdMob banner" finds "AdMob banner (non-personalised)"; children are
        // searched depth-first in order, so the first match in tree order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a person does: the nearest clickable view around it takes the tap. */
    protected static void tap(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) {
            throw new AssertionError("Nothing on screen reads " + text + ":\n" + screen(activity));
        }
        // Climbs to the nearest ancestor with a click listener, as a tap on a label inside a
        // clickable row would; if none has one, the loop ends at the root, whose performClick runs
        // no listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted, such as fragment changes, before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a person sees: texts, [buttons], pictures, progress and ratings, one per line. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(root(activity), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // RatingBar is a subclass of ProgressBar, and Button of TextView, so these checks must
        // come before the broader ones; a matched view is printed and its children are not
        // visited.
        if (view instanceof RatingBar) {
            out.append("rating ").append(((RatingBar) view).getRating()).append('\n');
        } else if (view instanceof ProgressBar) {
            out.append("(loading)\n");
        } else if (view instanceof ImageView) {
            // An ImageView whose drawable has not been set yet prints "(no picture)".
            out.append(((ImageView) view).getDrawable() == null ? "(no picture)\n" : "(picture)\n");
        } else if (view instanceof android.widget.Button) {
            out.append('[').append(((TextView) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
