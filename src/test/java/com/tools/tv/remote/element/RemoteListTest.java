/*
 * Tests RemoteListActivity. On a fresh install its list is empty and back closes it. After pairing
 * with a TvStandIn, a new launch's Remote entry lists that TV, and its row opens a WiFi remote
 * whose Home key reaches the TV.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class RemoteListTest {

    @Test
    public void onAFreshInstallTheListIsEmptyAndBackCloses() {
        RemoteListActivity remotes = Drive.next(Drive.clickOn(Drive.launch(), R.id.remote), RemoteListActivity.class);
        Drive.idle();
        assertEquals(0, ((RecyclerView) remotes.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The back image finishes the activity.
        assertTrue(Drive.clickOn(remotes, R.id.BackList).isFinishing());
    }

    @Test
    public void listsTheConnectedTvAndOpensItsRemote() throws Exception {
        try (TvStandIn tv = new TvStandIn("127.0.0.2", "Bedroom TV").start()) {
            // Pairing stores the name and IP that the list reads.
            Drive.pair(tv);
            RemoteListActivity remotes = Drive.next(Drive.clickOn(Drive.launch(), R.id.remote), RemoteListActivity.class);
            Drive.idle();
            RecyclerView list = remotes.findViewById(R.id.recyclerView);
            assertEquals(1, list.getChildCount());
            assertEquals("Bedroom TV", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());
            assertEquals("127.0.0.2", ((TextView) list.getChildAt(0).findViewById(R.id.textView_IP)).getText().toString());

            list.getChildAt(0).performClick();
            Drive.clickOn(Drive.next(remotes, WififRemoteActivity.class), R.id.b_home);
            // Keys reach the TV from another thread, so the test waits for this one.
            Drive.until(() -> tv.keys().contains("KEYCODE_HOME SHORT"));
        }
    }
}
