/* Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here): only the
 * members that the app calls, with plain behaviour so that the app's own ad logic runs. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
