/*
 * Shows a cached app-open ad each time the app's process comes to the foreground, and keeps one
 * such ad loaded. The constructor reads the ad switch and ad unit from default shared preferences
 * once, then registers for activity callbacks, which track the activity to show over, and for
 * process lifecycle events, which deliver onStart. onStart calls showAdIfAvailable, which shows
 * the cached ad if it is under four hours old and otherwise starts a load. Dismissing a shown ad
 * clears it and loads the next one.
 */
package com.tools.tv.remote.element;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
  private static final String LOG_TAG = "AppOpenManager";

  private static final String TAG = "YoyoAppOpenManager";
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private Activity currentActivity;
  private final DataHolder myApplication;
  private SharedPreferences myPreferences;
  /**
   * Static, so it is shared by every instance; set in onAdShowedFullScreenContent and cleared only
   * on dismissal, which keeps a second show from starting while one is on screen.
   */
  private static boolean isShowingAd = false;
  private String SAdShow, SOpenAppAd;

  /**
   * Epoch milliseconds of the last successful load; 0 until then.
   */
  private long loadTime = 0;
  private AppOpenAd appOpenAd = null;

  private int LoadCounter = 0;



  public AppOpenManager(DataHolder myApplication) {
    myPreferences = PreferenceManager.getDefaultSharedPreferences(myApplication);
    // Missing keys give "unknown", which holds no "yes", so no app-open ad is shown; these values
    // are not read again after construction.
    SAdShow = myPreferences.getString("AdShow", "unknown");
    SOpenAppAd = myPreferences.getString("OpenAppAd", "unknown");

    this.myApplication = myApplication;
    this.myApplication.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    if (SAdShow.contains("yes")) {
      System.out.println("AppOpenManagerappyostatus" + !DataHolder.getInstance().getInterstialAdShownStatus());
      // Skipped while DataHolder reports an interstitial on screen, so two full-screen ads do not
      // stack.
      if (!DataHolder.getInstance().getInterstialAdShownStatus()) {
        showAdIfAvailable();
      }
    }

    Log.d(LOG_TAG, "onStart");
  }

  public void showAdIfAvailable() {
    if (!isShowingAd && isAdAvailable()) {
      Log.d(LOG_TAG, "Will show ad.");
      FullScreenContentCallback fullScreenContentCallback =
              new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                  AppOpenManager.this.appOpenAd = null;
                  isShowingAd = false;

                  fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                  isShowingAd = true;
                }
              };
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      // Shows over the activity last recorded by onActivityStarted or onActivityResumed.
      appOpenAd.show(currentActivity);
    } else {
      Log.d(LOG_TAG, "Can not show ad.");
      fetchAd();
    }
  }

  public void fetchAd() {
    // Avoids a second load while a fresh ad is cached; a cached ad older than four hours does not
    // count, so it gets replaced.
    if (isAdAvailable()) {
      return;
    }
    loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {

              @Override
              public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = (new Date()).getTime();
                LoadCounter = 0;

              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
              }

            };
    AdRequest request = getAdRequest();
    // The ad unit ID comes from the OpenAppAd preference read in the constructor; the result
    // arrives later in loadCallback.
    AppOpenAd.load(this.myApplication, SOpenAppAd, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
  }

  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // Example with numHours 4: the limit is 3,600,000 × 4 = 14,400,000 ms, so an ad loaded 3 h 59
    // min ago passes and one loaded 4 h ago fails.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  private AdRequest getAdRequest() {
    return new AdRequest.Builder().build();
  }

  public boolean isAdAvailable() {
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared only when the current activity is destroyed; set again on the next start or resume.
    if (currentActivity == activity) {
      currentActivity = null;
    }
  }
}
