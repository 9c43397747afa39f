/*
 * Checks that opening Main, then Discovery through the WiFi Remote entry, then the WiFi remote
 * queues exactly three Analytics events, in that order. A listener on Analytics' channel records
 * each EventLog's name as it is prepared, and reaching mChannel is why the test sits in
 * AppCenter's package.
 */
package com.microsoft.appcenter;

import static org.junit.Assert.assertEquals;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.ingestion.models.EventLog;
import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.ingestion.models.Log;
import com.tools.tv.remote.element.DiscoveryDialog;
import com.tools.tv.remote.element.Drive;
import com.tools.tv.remote.element.R;
import com.tools.tv.remote.element.WififRemoteActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In AppCenter's package, to see the events that Analytics queues (no AppCenter server is reachable). */
@RunWith(RobolectricTestRunner.class)
public class ScreenEventsTest {

    @Test
    public void eachScreenQueuesItsEventByName() {
        // The listener may add names from AppCenter's own thread while this thread polls the list.
        List<String> events = new CopyOnWriteArrayList<>();
        Analytics.getInstance().mChannel.addListener(new AbstractChannelListener() {
            @Override
            public void onPreparingLog(Log log, String groupName) {
                if (log instanceof EventLog) {
                    events.add(((EventLog) log).getName());
                }
            }
        });
        Drive.next(Drive.clickOn(Drive.launch(), R.id.wifi_remote), DiscoveryDialog.class);
        Robolectric.buildActivity(WififRemoteActivity.class).setup();
        // The events arrive asynchronously, so this waits; the equality check then also fails on
        // any extra event.
        Drive.until(() -> events.size() >= 3);
        assertEquals(List.of("Main", "Discovery", "Wifi Remote"), events);
    }
}
