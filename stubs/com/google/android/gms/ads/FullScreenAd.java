/* Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here): only the
 * members that the app calls, with plain behaviour so that the app's own ad logic runs. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** What the stand-in's interstitial and app-open ads share (the SDK's own classes differ). */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    /** Later on the main looper: a new ad for a non-empty ad unit id, else a failure. */
    protected static <T> void load(String adUnitId, T ad, Consumer<T> loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "Missing ad unit id", "stand-in"));
            } else {
                loaded.accept(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** A blank ad over the activity, closed at once. */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        Dialog blank = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        main.post(() -> {
            blank.show();
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            main.post(() -> {
                blank.dismiss();
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
