/*
 * Application class that keeps the singleton instance and manages interstitial ads for the app.
 * onCreate starts the ads SDK and crash and analytics reporting and executes a NetworkRequest for
 * the ad settings URL. initAd then fills default ad settings from resources into default shared
 * preferences if none exist, reads them back, loads an interstitial when ads are switched on, and
 * creates the AppOpenManager. showInterstitialAd shows the loaded ad only after enough calls and
 * enough time since the last dismissal, and the shown-status flag lets AppOpenManager hold back
 * its ad meanwhile. initAd must run before the app-open methods, which use the manager it creates.
 */
package com.tools.tv.remote.element;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.androidLib.AndroidRemoteTv;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.Date;

public class DataHolder extends Application {
    /**
     * Assigned in onCreate; null before the Application is created.
     */
    static DataHolder instance;
    private static AppOpenManager appOpenManager;
    private static final String TAG = "YoyoDataHolder";
    public InterstitialAd mInterstitialAd;
    AndroidRemoteTv androidRemoteTv;
    private SharedPreferences myPreferences;
    private SharedPreferences.Editor myEditor;
    private String SInterstitialAd;
    /**
     * True from onAdShowedFullScreenContent until dismissal; AppOpenManager.onStart reads it.
     */
    private boolean isshowninterstial = false;
    /**
     * Retry count for failed interstitial loads; reset on success or after the last retry.
     */
    private int LoadCounter = 0;

    public static DataHolder getInstance() {
        return instance;
    }



    private String SAdShow = "unknown";
    /**
     * Timestamps in epoch ms; msecthresold is the minimum gap, in ms, before another gated
     * interstitial, and initAd overwrites it from preferences.
     */
    public long msecprevious = 0, mseccurrent = 0, msecthresold = 10 * 1000;
    /**
     * click counts showInterstitialAd calls since the last dismissal; clickthresold is how many
     * are needed before a show is tried.
     */
    public int click = 0, clickthresold = 1;


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for anything run in the later steps.
        instance = this;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {            }
        });
        myPreferences = PreferenceManager.getDefaultSharedPreferences(DataHolder.this);
        myEditor = myPreferences.edit();
        AppCenter.start(this, "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);
        new NetworkRequest(this, getString(R.string.AdSettingsUrl), null).execute();
    }

    public void initAd() {
        SAdShow = myPreferences.getString("AdShow", "unknown");
        // Defaults are written only on first run, when AdShow is absent; commit writes
        // synchronously, so the reads below see them.
        if (SAdShow.equals("unknown")) {
            myEditor.putString("BannerAd", getResources().getString(R.string.BannerAd));
            myEditor.putString("InterstitialAd", getResources().getString(R.string.InterstitialAd));
            myEditor.putString("OpenAppAd", getResources().getString(R.string.OpenAppAd));
            myEditor.putString("NativeAdvanceAd", getResources().getString(R.string.NativeAdvanceAd));
            myEditor.putString("Privacy", getResources().getString(R.string.Privacy));
            myEditor.putString("AdShow", getResources().getString(R.string.AdShow));
            myEditor.putInt("ClickThresold", 1);
            myEditor.putInt("TimeThresold", 10 * 1000);
            myEditor.commit();
        }
        SAdShow = myPreferences.getString("AdShow", "unknown");
        SInterstitialAd = myPreferences.getString("InterstitialAd", "unknown");
        msecthresold = myPreferences.getInt("TimeThresold", 1);
        clickthresold = myPreferences.getInt("ClickThresold", 10 * 1000);
        if (SAdShow.contains("yes")) {
            requestNewInterstitial();
        }

        // The manager reads the preferences just committed above, so it must be created after the
        // seeding.
        appOpenManager = new AppOpenManager(this);

    }


    public boolean getInterstialAdShownStatus() {
        return isshowninterstial;
    }

    public boolean avilableAppOpenAd() {
        // Throws NullPointerException if initAd has not run, since appOpenManager is only set
        // there.
        return appOpenManager.isAdAvailable();
    }

    public boolean avilableInterstialAd() {
        if (mInterstitialAd != null) {
            return true;
        } else {
            return false;
        }
    }


    public void showInterstitialAdwithoutCondition(Context con) {
        // Ignores the click and time gates; with no ad loaded it only starts a load and shows
        // nothing this call.
        if (SAdShow.contains("yes")) {
            if (mInterstitialAd != null) {
                // con must be an Activity, or the cast throws ClassCastException.
                mInterstitialAd.show((Activity) con);
            } else {
                requestNewInterstitial();
            }
        }
    }

    public void showAppOpenAd() {
        if (SAdShow.contains("yes")) {
            appOpenManager.showAdIfAvailable();
            Log.d(TAG, "yes");
        } else {
            Log.d(TAG, "no");
        }
    }


    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, SInterstitialAd, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                        Log.d("Interstial", "onAdLoaded Loaded");
                        LoadCounter =0;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // The previous mseccurrent, usually the time of the call that
                                // showed this ad, becomes the base that showInterstitialAd
                                // measures the time gap from.
                                msecprevious = mseccurrent;
                                Date d = new Date();
                                mseccurrent = d.getTime();
                                // Resets the click gate so counting starts again after each
                                // dismissal.
                                click = 0;

                                isshowninterstial = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time, unless it already holds the next ad.
                                if (mInterstitialAd == interstitialAd) {
                                    mInterstitialAd = null;
                                }
                                Log.d("TAG", "The ad was shown.");
                                isshowninterstial = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        mInterstitialAd = null;
                        Log.d("Interstial", "onAdFailedToLoad = " + LoadCounter +adError);
                        // With LoadCounter at 0, one failure and three retries give at most four
                        // attempts before the counter resets and loading stops.
                        if(LoadCounter<3){
                            LoadCounter++;
                            requestNewInterstitial();
                        }
                        else {
                            LoadCounter =0;
                        }

                    }


                });
    }

    public void showInterstitialAd(Context con) {

        if (SAdShow.contains("yes")) {
            if (mInterstitialAd != null) {
                Date d = new Date();
                mseccurrent = d.getTime();
                System.out.println("Milli Seconds: diff " + click);
                System.out.println("Milli Seconds: diff " + clickthresold);
                System.out.println("Milli Seconds: diff " + msecthresold);
                // Example with clickthresold 1 and msecthresold 10000: after a dismissal click is
                // 0, so the first call only counts it; a later call 8 s after msecprevious shows
                // nothing, and one 12 s after shows the ad. Before any dismissal msecprevious is
                // 0, so the gap is the whole epoch time and the gate passes.
                if (click >= clickthresold) {
                    long diff = mseccurrent - msecprevious;
                    System.out.println("Milli Seconds: diff " + diff);
                    if (diff > msecthresold) {
                        mInterstitialAd.show((Activity) con);
                        // Starts the next load right away, so a fresh ad may be ready by the next
                        // gated call.
                        requestNewInterstitial();
                    }
                } else {
                    click++;
                }
            } else {
                // With no ad loaded the call still counts toward the click gate.
                requestNewInterstitial();
                click++;
            }
        }
    }

    public void setAndroidRemote(AndroidRemoteTv currentAndroidRemoteTv) {
        this.androidRemoteTv = currentAndroidRemoteTv;
    }

    public AndroidRemoteTv getAndroidRemote() {
        return this.androidRemoteTv;
    }
}
