/*
 * Tests the first launch against ConfigServerStandIn, which serves a JSON settings file at the
 * address the AdSettingsUrl string names. The server is started once for the class, before any
 * test starts the app, and closed after all of them. One test lists the text of every TextView on
 * Main's content view in view order. The other checks that each fetched setting lands in
 * SharedPreferences and in DataHolder's threshold fields, and that an interstitial then loads.
 */
package com.tools.tv.remote.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URL;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConfigServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static ConfigServerStandIn server;

    /** Up before the app starts, at the address of the AdSettingsUrl string. */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        server = new ConfigServerStandIn(new URL("http://127.0.0.1:8765/ad-settings.json"),
                Path.of("stubs/standin/ad-settings.json"));
    }

    @AfterClass
    public static void stopConfigServer() {
        server.close();
    }

    /** The README's start: prints what the first screen shows. */
    @Test
    public void launcherOpensMainWithItsFiveEntries() {
        MainActivity main = Drive.launch();
        String shown = texts(main.findViewById(android.R.id.content));
        System.out.println("First screen: " + shown);
        // The trailing space comes from the "] " that texts appends after each entry.
        assertEquals("[Remote] [WiFi Remote] [Privacy Policy] [Share] [Rate] ", shown);
    }

    @Test
    public void launchStoresTheServersSettingsThenInitAdRequestsAnInterstitial() {
        Drive.launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Drive.app());
        assertEquals("config-banner", prefs.getString("BannerAd", null));
        assertEquals("config-interstitial", prefs.getString("InterstitialAd", null));
        assertEquals("config-app-open", prefs.getString("OpenAppAd", null));
        assertEquals("yes", prefs.getString("AdShow", null));
        assertEquals("config-native", prefs.getString("NativeAdvanceAd", null));
        assertEquals("https://example.org/config-privacy", prefs.getString("Privacy", null));
        // The thresholds are stored as ints, under keys spelled as the app spells them.
        assertEquals(2, prefs.getInt("ClickThresold", 0));
        assertEquals(5000, prefs.getInt("TimeThresold", 0));
        assertEquals("config-collapsible", prefs.getString("CollapsibleBannerAd", null));
        // DataHolder also copies the thresholds into its fields, which is what the gates use.
        assertEquals(2, Drive.app().clickthresold);
        assertEquals(5000, Drive.app().msecthresold);
        // The interstitial was requested by initAd, after the fetch finished.
        assertTrue(Drive.app().avilableInterstialAd());
    }

    private static String texts(View view) {
        // Buttons extend TextView, so menu entries count as leaves here.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder all = new StringBuilder();
        // Children are visited in order, depth first, giving on-screen order for a simple layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
