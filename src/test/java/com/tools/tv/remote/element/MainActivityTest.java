/*
 * Tests MainActivity when no config server answers. The first launch seeds default string and
 * threshold settings. A second launch reads them to add banner AdViews and to open the privacy,
 * share and rate intents. Privacy tapped before any setting exists shows a toast. Back opens an
 * exit dialog with its own banner. AdShow other than "yes" hides the banners and loads no
 * interstitial. pressBack sends a back key press and returns the latest dialog.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store page for this package; the share text ends with it and rate opens it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.tools.tv.remote.element";

    @Test
    public void withoutTheConfigServerTheFirstLaunchSeedsTheStringSettings() {
        Drive.launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Drive.app());
        assertEquals("yes", prefs.getString("AdShow", null));
        assertEquals("interstitial-unit", prefs.getString("InterstitialAd", null));
        assertEquals("https://example.org/privacy", prefs.getString("Privacy", null));
        // Thresholds of 1 click and 10 000 ms are the defaults the interstitial tests rely on.
        assertEquals(1, prefs.getInt("ClickThresold", 0));
        assertEquals(10_000, prefs.getInt("TimeThresold", 0));
        assertTrue(Drive.app().avilableInterstialAd());
    }

    @Test
    public void storedSettingsGiveTheBannerAndPrivacyShareAndRateOpenTheirPages() {
        // The first launch only stores the settings; the banner comes on the second, which reads
        // them.
        Drive.launch();
        // The second start reads what the first one stored.
        MainActivity main = Drive.launch();
        ViewGroup banner = main.findViewById(R.id.adViewMainBannerContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Robolectric records started intents without running them, so each one can be inspected.
        Intent privacy = shadowOf(Drive.clickOn(main, R.id.privacy)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.org/privacy", privacy.getDataString());

        Intent share = shadowOf(Drive.clickOn(main, R.id.share)).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end is checked because the share text has words before the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        Intent rate = shadowOf(Drive.clickOn(main, R.id.rating)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void privacyTappedBeforeTheSettingsArriveSaysSoInsteadOfCrashing() {
        // The first start reads the settings before the launch's fetch has stored any; no app can
        // open what Privacy then holds.
        shadowOf(Drive.app()).checkActivities(true);
        // Only created, so the settings fetch has not stored anything yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Drive.clickOn(main, R.id.privacy);
        assertEquals("No app can open the privacy policy.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitDialogWithItsBannerAndCancelClosesIt() {
        // Two launches again, so the exit dialog reads a stored banner setting.
        Drive.launch();
        Dialog exit = pressBack(Drive.launch());
        assertTrue(exit.isShowing());
        assertTrue(((ViewGroup) exit.findViewById(R.id.adViewDDBannerContainer)).getChildAt(0) instanceof AdView);
        exit.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(exit.isShowing());
    }

    @Test
    public void adShowWithoutYesLeavesTheBannersOut() {
        // Written before the launch, so Main reads "no" on its first start.
        PreferenceManager.getDefaultSharedPreferences(Drive.app()).edit().putString("AdShow", "no").commit();
        MainActivity main = Drive.launch();
        assertEquals(View.GONE, main.findViewById(R.id.adViewMainBannerContainer).getVisibility());
        assertEquals(View.GONE, pressBack(main).findViewById(R.id.adViewDDBannerContainer).getVisibility());
        assertFalse(Drive.app().avilableInterstialAd());
    }

    private static Dialog pressBack(MainActivity main) {
        // A full press, down then up, as a device sends it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }
}
