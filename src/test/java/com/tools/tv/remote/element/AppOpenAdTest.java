/*
 * Tests the app-open ad shown on the way back to the foreground. launchThenLeave starts Main,
 * checks that an ad loaded and that nothing showed, then stops Main and lets the process lifecycle
 * see the app in the background. The first test resumes Main and expects the ad on it and another
 * ad loaded. With Main destroyed, it then expects a direct showAppOpenAd to use the
 * DiscoveryDialog screen. The second test shows an interstitial first and expects no app-open ad
 * on top of it.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app-open ad shows as a blank dialog on the activity, through ProcessLifecycleOwner. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /**
     * One controller per test instance, so launchThenLeave and the test body drive the same
     * MainActivity.
     */
    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

    @Test
    public void backToTheForegroundShowsTheLoadedAdOnTheActivityThenLoadsAnother() {
        DataHolder app = launchThenLeave();
        main.restart().resume();
        Drive.idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the activity, so the base context is the one compared.
        assertSame(main.get(), ((ContextWrapper) ad.getContext()).getBaseContext());
        // Once the looper is idle the shown ad is already closed, and the app already holds the
        // next one.
        assertFalse(ad.isShowing());
        assertTrue(app.avilableAppOpenAd());

        // Main destroyed by the system behind the WiFi remote's screen: the ad goes on that screen.
        DiscoveryDialog discovery = Drive.next(Drive.clickOn(main.get(), R.id.wifi_remote), DiscoveryDialog.class);
        main.pause().stop().destroy();
        app.showAppOpenAd();
        Drive.idle();
        // Two dialogs in all: the ad shown on resume and this one.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertSame(discovery, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void itHoldsBackWhileAnInterstitialShows() {
        DataHolder app = launchThenLeave();
        app.showInterstitialAdwithoutCondition(main.get());
        // Only one task runs, so the interstitial is still showing when the status is read.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(app.getInterstialAdShownStatus());
        main.restart().resume();
        Drive.idle();
        // The single dialog is the interstitial; resuming added no app-open ad.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(app.avilableAppOpenAd());
    }

    /** Starts the app, whose first start loads an app-open ad, then sends it to the background. */
    private DataHolder launchThenLeave() {
        main.setup();
        Drive.idle();
        assertTrue(Drive.app().avilableAppOpenAd());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        main.pause().stop();
        // ProcessLifecycleOwner sends its stop event only after a short delay, which this second
        // of looper time lets pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Drive.app();
    }
}
