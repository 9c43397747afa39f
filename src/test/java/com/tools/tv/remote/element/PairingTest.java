/*
 * Tests pairing with one TvStandIn started before and closed after each test. A five-digit PIN is
 * rejected by the app with a toast. A wrong six-character code is refused by the TV, which asks
 * again: a new PIN field appears and nothing connects. The TV's code connects, stores "Host" and
 * opens the remote. Finding the same TV again connects without the PIN dialog.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private TvStandIn tv;

    @Before
    public void startTv() throws Exception {
        tv = new TvStandIn("127.0.0.2", "Bedroom TV").start();
    }

    @After
    public void stopTv() throws Exception {
        tv.close();
    }

    @Test
    public void theTvsCodePairsAndConnectsThenTheSameTvReconnectsWithoutOne() {
        DiscoveryDialog discovery = Drive.discover(1);
        Dialog pin = Drive.tapFirstTv(discovery);

        Drive.typePin(pin, "12345");
        // The length check runs before anything is sent, so the dialog stays open.
        assertEquals("Please enter correct value.", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());

        String code = tv.code();
        // Kept to detect when the dialog swaps in a new field after the refusal.
        View field = pin.findViewById(R.id.pin_code);
        Drive.typePin(pin, "ZZZZZZ");
        // The TV refuses the code and asks again: the PIN dialog shows a new field, nothing connects.
        Drive.until(() -> pin.findViewById(R.id.pin_code) != field);
        assertTrue(pin.isShowing());
        // No connection was made, so the app still holds no remote.
        assertNull(Drive.app().getAndroidRemote());

        Drive.typePin(pin, code);
        Drive.next(discovery, WififRemoteActivity.class);
        // The connection this screen made is the one DataHolder now hands to the remote.
        assertSame(discovery.androidRemoteTv, Drive.app().getAndroidRemote());
        assertFalse(pin.isShowing());
        // The paired host is stored, which lets the next tap on it skip the PIN.
        assertEquals("127.0.0.2", PreferenceManager.getDefaultSharedPreferences(discovery).getString("Host", null));

        DiscoveryDialog again = Drive.discover(1);
        ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Drive.next(again, WififRemoteActivity.class);
        assertSame(again.androidRemoteTv, Drive.app().getAndroidRemote());
        // The PIN dialog never showed for the known host.
        assertFalse(again.dialog.isShowing());
    }
}
