/*
 * Forwards a named event to AppCenter Analytics from one stateless static helper.
 */
package com.tools.tv.remote.element;

import com.microsoft.appcenter.analytics.Analytics;

public class Utils {
    /**
     * Reports a screen to AppCenter Analytics under its name.
     */
    public static void sendEvent(String name) {
        Analytics.trackEvent(name);
    }
}
