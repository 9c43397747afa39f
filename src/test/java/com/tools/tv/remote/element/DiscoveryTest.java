/*
 * Tests the DiscoveryDialog screen. With two TvStandIn instances answering, the list shows both by
 * name and IP, and a pull-down empties it and then finds them again. With no TV, the error text
 * appears exactly at the ten-second mark and the spinner stops. With a search that cannot be sent,
 * the same error still shows. rows reads the laid-out row views rather than the adapter, so it
 * checks what the user sees.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Test
    public void listsEachTvByNameAndIpAndPullingDownFindsThemAgain() throws Exception {
        // Try-with-resources closes both TVs even when an assertion fails, so later tests do not
        // find them.
        try (TvStandIn living = new TvStandIn("127.0.0.1", "Living Room TV").start();
                TvStandIn bedroom = new TvStandIn("127.0.0.2", "Bedroom TV").start()) {
            DiscoveryDialog discovery = Drive.discover(2);
            RecyclerView list = discovery.findViewById(R.id.recyclerView);
            SwipeRefreshLayout swipe = discovery.findViewById(R.id.swipe_layout);
            // Sets are compared, so the order in which the TVs answered does not matter.
            assertEquals(Set.of("Living Room TV 127.0.0.1", "Bedroom TV 127.0.0.2"), rows(list));
            assertFalse(swipe.isRefreshing());

            // Wait out the first search window, then pull down as the gesture would.
            Thread.sleep(3500);
            // The refresh listener is private in SwipeRefreshLayout; calling it directly does what
            // the pull gesture would trigger.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // The refresh empties the adapter at once, before any TV answers again.
            assertEquals(0, list.getAdapter().getItemCount());
            assertTrue(swipe.isRefreshing());
            // Both the adapter count and the laid-out children are awaited, since rows reads the
            // child views.
            Drive.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
            assertEquals(Set.of("Living Room TV 127.0.0.1", "Bedroom TV 127.0.0.2"), rows(list));
        }
    }

    @Test
    public void withNoTvTheErrorShowsAfterTenSecondsAndBackCloses() {
        DiscoveryDialog discovery = Drive.next(Drive.clickOn(Drive.launch(), R.id.wifi_remote), DiscoveryDialog.class);
        TextView error = discovery.findViewById(R.id.discoveryErrorText);
        SwipeRefreshLayout swipe = discovery.findViewById(R.id.swipe_layout);
        // At nine seconds the search is still running: the error stays hidden and the spinner
        // stays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(swipe.isRefreshing());
        // One more second reaches ten, where the timeout shows the error and stops the spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(swipe.isRefreshing());

        Drive.clickOn(discovery, R.id.BackList);
        assertTrue(discovery.isFinishing());
    }

    @Test
    public void aSearchThatCannotBeSentStillEndsInTheErrorText() throws Exception {
        // The old value is kept so the finally block can put it back for the other tests.
        String address = System.getProperty("upnp.search.address");
        // An unclosed IPv6 bracket, which cannot be parsed as an address, so sending the search
        // fails.
        System.setProperty("upnp.search.address", "[::1");
        try {
            DiscoveryDialog discovery = Drive.next(Drive.clickOn(Drive.launch(), R.id.wifi_remote), DiscoveryDialog.class);
            // Real time for the search thread to fail before the looper's fake clock is moved on.
            Thread.sleep(1000);
            // Ten seconds of looper time fire the timeout that shows the error.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(View.VISIBLE, discovery.findViewById(R.id.discoveryErrorText).getVisibility());
        } finally {
            System.setProperty("upnp.search.address", address);
        }
    }

    private static Set<String> rows(RecyclerView list) {
        Set<String> rows = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "name ip", the form the expected sets use.
            rows.add(((TextView) row.findViewById(R.id.textView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textView_IP)).getText());
        }
        return rows;
    }
}
