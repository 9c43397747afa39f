/* Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here): only the
 * members that the app calls, with plain behaviour so that the app's own ad logic runs. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "{code: " + code + ", message: " + message + ", domain: " + domain + "}";
    }
}
