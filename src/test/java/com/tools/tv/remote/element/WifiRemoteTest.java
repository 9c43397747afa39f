/*
 * Tests WififRemoteActivity. After pairing, each button sends its key to the TV as "KEYCODE_<name>
 * SHORT", in order, and back closes the screen. With a collapsible banner id set, the button area
 * is padded by 50 dp. When the id is empty the load fails and the padding returns to 0. BUTTONS
 * and KEYS are parallel arrays.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class WifiRemoteTest {
    /**
     * Index i here pairs with KEYS[i], so both arrays must keep the same order and length, 30
     * each.
     */
    private static final int[] BUTTONS = {R.id.b_power, R.id.b_vplus, R.id.b_vminus, R.id.b_vmute,
            R.id.b_chup, R.id.b_chdown, R.id.b_menu, R.id.b_up, R.id.b_down, R.id.b_left, R.id.b_right,
            R.id.b_ok, R.id.b_0, R.id.b_1, R.id.b_2, R.id.b_3, R.id.b_4, R.id.b_5, R.id.b_6, R.id.b_7,
            R.id.b_8, R.id.b_9, R.id.b_back, R.id.b_home, R.id.b_playpause, R.id.b_stop,
            R.id.b_previous, R.id.b_rewind, R.id.b_fastforward, R.id.b_next};
    private static final String[] KEYS = {"POWER", "VOLUME_UP", "VOLUME_DOWN", "VOLUME_MUTE",
            "CHANNEL_UP", "CHANNEL_DOWN", "MENU", "DPAD_UP", "DPAD_DOWN", "DPAD_LEFT", "DPAD_RIGHT",
            "DPAD_CENTER", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "BACK", "HOME",
            "MEDIA_PLAY_PAUSE", "MEDIA_STOP", "MEDIA_PREVIOUS", "MEDIA_REWIND", "MEDIA_FAST_FORWARD",
            "MEDIA_NEXT"};

    @Test
    public void eachButtonSendsItsKeyToTheTvAndBackCloses() throws Exception {
        try (TvStandIn tv = new TvStandIn("127.0.0.2", "Bedroom TV").start()) {
            WififRemoteActivity remote = Drive.pair(tv);
            List<String> sent = new ArrayList<>();
            for (int i = 0; i < BUTTONS.length; i++) {
                Drive.clickOn(remote, BUTTONS[i]);
                sent.add("KEYCODE_" + KEYS[i] + " SHORT");
                // Each key is awaited before the next click, so the order the TV receives is the
                // order pressed.
                Drive.until(() -> tv.keys().size() == sent.size());
            }
            assertEquals(sent, tv.keys());
            Drive.clickOn(remote, R.id.BackList);
            assertTrue(remote.isFinishing());
        }
    }

    @Test
    public void collapsibleBannerReservesItsHeightAndAFailedLoadGivesItBack() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Drive.app());
        prefs.edit().putString("AdShow", "yes").putString("CollapsibleBannerAd", "collapsible-unit").commit();
        // 50 dp in pixels: at density 1.0 that is 50, at 2.0 it is 100.
        assertEquals((int) (50 * Drive.app().getResources().getDisplayMetrics().density), bottomPadding());

        prefs.edit().putString("CollapsibleBannerAd", "").commit();
        // An empty id makes the load fail, which gives the reserved height back.
        assertEquals(0, bottomPadding());
    }

    private static int bottomPadding() {
        // A fresh activity on each call, so it reads the preferences just written.
        WififRemoteActivity remote = Robolectric.buildActivity(WififRemoteActivity.class).setup().get();
        Drive.idle();
        View buttons = remote.findViewById(R.id.ll_forbottom);
        return buttons.getPaddingBottom();
    }
}
