/*
 * Tests the interstitial gates as Main's menu taps drive them. The first tap only counts, the next
 * one shows an ad, and another ad is loaded after it. Taps within the time gate show none. A tap
 * with no ad loaded requests one, showInterstitialAdwithoutCondition skips both gates, and a load
 * that keeps failing is retried three times.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The first launch seeds the click threshold 1 and 10 s; each ad shows as a blank dialog. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void menuTapsShowAnInterstitialOnlyPastTheClickAndTimeGates() {
        MainActivity main = Drive.launch();
        DataHolder app = Drive.app();
        Drive.clickOn(main, R.id.remote);
        Drive.idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        Drive.clickOn(main, R.id.wifi_remote);
        // Tasks run one at a time, at most ten, to catch the moment the ad is showing, which a
        // full idle would pass over.
        for (int i = 0; i < 10 && !app.getInterstialAdShownStatus(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(app.getInterstialAdShownStatus());
        Drive.idle();
        // After a full idle the ad is closed and the showing flag is cleared.
        assertFalse(app.getInterstialAdShownStatus());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(app.avilableInterstialAd());

        // Counting starts again, and within 10 s of the last ad no other one shows.
        Drive.clickOn(main, R.id.remote);
        Drive.clickOn(main, R.id.remote);
        Drive.idle();
        // Still one dialog: the click count started again, and the last ad is under 10 s old.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aTapWithNoAdLoadedRequestsOneAndStillCounts() {
        MainActivity main = Drive.launch();
        DataHolder app = Drive.app();
        // The package-visible field is cleared directly to simulate no loaded ad.
        app.mInterstitialAd = null;
        Drive.clickOn(main, R.id.remote);
        Drive.idle();
        assertTrue(app.avilableInterstialAd());
        Drive.clickOn(main, R.id.remote);
        Drive.idle();
        // The second tap shows the ad that the first tap requested.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void showWithoutConditionShowsALoadedAdAtOnce() {
        MainActivity main = Drive.launch();
        Drive.app().showInterstitialAdwithoutCondition(main);
        Drive.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedLoadRetriesThreeTimesThenStops() {
        // Settings a later run keeps, with no interstitial id.
        PreferenceManager.getDefaultSharedPreferences(Drive.app()).edit()
                .putString("AdShow", "yes").putString("InterstitialAd", "").commit();
        Drive.launch();
        // Four failures: the first load plus three retries, all logged under the tag "Interstial".
        assertEquals(4, ShadowLog.getLogsForTag("Interstial").stream()
                .filter(log -> log.msg.startsWith("onAdFailedToLoad")).count());
        // After the last retry nothing is loaded.
        assertFalse(Drive.app().avilableInterstialAd());
    }
}
