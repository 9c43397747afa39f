/* Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here): only the
 * members that the app calls, with plain behaviour so that the app's own ad logic runs. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner: a blank area of its size. */
public class AdView extends View {
    private String adUnitId = "";
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports a failure to the listener, later on the main looper, when the ad unit id is empty. */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adUnitId.isEmpty() && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit id", "stand-in"));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }
}
