/*
 * Static helpers that drive the app under Robolectric through the manifest's launch intent, real
 * view clicks and the paused main looper. A started activity is not created by itself: next waits
 * until the source activity has asked for one, checks its class, and builds it from that intent.
 * This lets calls chain as next(clickOn(launch(), id), type). until alternates looper idles with
 * short real sleeps, so that discovery and pairing threads can post their results, and it fails
 * after fifteen seconds. pair composes discover, tapFirstTv and typePin.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.TvStandIn;

/** Drives the app as a user would: the launcher, taps on the real views, the main looper idled. */
public final class Drive {
    private Drive() {
    }

    public static DataHolder app() {
        // The cast holds because Robolectric runs TestDataHolder, a DataHolder subclass.
        return (DataHolder) RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity from the manifest, as a device does. */
    public static MainActivity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup takes the activity through create, start, resume and visible.
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    /** Starts the activity that from asks for next, once it has asked (maybe from another thread). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is only peeked while waiting, so getNextStartedActivity takes it only once it
        // exists.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early when the tap opened another screen than the one the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while other threads do their part. */
    public static void until(BooleanSupplier condition) {
        // A wall-clock deadline, since the work awaited runs on real threads.
        long end = System.currentTimeMillis() + 15_000;
        // The looper is idled before the first check too, so work already posted is seen.
        for (idle(); !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Main's WiFi Remote entry, once the discovery list holds this many TVs. */
    public static DiscoveryDialog discover(int tvs) {
        DiscoveryDialog discovery = next(clickOn(launch(), R.id.wifi_remote), DiscoveryDialog.class);
        RecyclerView list = discovery.findViewById(R.id.recyclerView);
        // The adapter count can reach tvs before layout creates the child views that tapFirstTv
        // and rows read, so both are awaited.
        until(() -> list.getAdapter().getItemCount() == tvs && list.getChildCount() == tvs);
        return discovery;
    }

    public static <T extends Activity> T clickOn(T activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /** Taps the discovery list's first TV and types the TV's code; returns the WiFi remote opened. */
    public static WififRemoteActivity pair(TvStandIn tv) {
        DiscoveryDialog discovery = discover(1);
        typePin(tapFirstTv(discovery), tv.code());
        return next(discovery, WififRemoteActivity.class);
    }

    /** Taps the discovery list's first TV; returns the PIN dialog once it shows. */
    public static Dialog tapFirstTv(DiscoveryDialog discovery) {
        ((RecyclerView) discovery.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The PIN dialog may be shown from a posted task, hence the wait.
        until(() -> discovery.dialog.isShowing());
        return discovery.dialog;
    }

    public static void typePin(Dialog pinDialog, String pin) {
        ((EditText) pinDialog.findViewById(R.id.pin_code)).setText(pin);
        // OK submits the typed PIN to the app's check.
        pinDialog.findViewById(R.id.dialog_ok).performClick();
    }
}
