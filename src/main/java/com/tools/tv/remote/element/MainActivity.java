/*
 * Home screen that sends the user to the remote list, Wi-Fi discovery, privacy link, share and
 * rating actions. It reads the ad and privacy settings that NetworkRequest caches in default
 * shared preferences, and adds an adaptive banner only when the "AdShow" value contains "yes".
 * Opening the remote list or discovery also requests an interstitial from the DataHolder
 * singleton. Back shows an exit dialog with its own banner instead of closing directly.
 */
package com.tools.tv.remote.element;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    AdView mAdView;
    AdView mBannerAdView;
    AdView adViewDialog;
    private LinearLayout remote, wifiremote, Share, Rating,privacy;
    private String SAdShow;
    private String SNativeAdvanceAd;
    private String SBannerAd;
    private String SPrivacy;
    private SharedPreferences myPreferences;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        Utils.sendEvent("Main");
        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once, in onCreate. If NetworkRequest has not stored them yet, each holds "unknown":
        // "AdShow" then lacks "yes" and the banners stay hidden.
        SAdShow = myPreferences.getString("AdShow", "unknown");
        SNativeAdvanceAd = myPreferences.getString("NativeAdvanceAd", "unknown");
        SBannerAd = myPreferences.getString("BannerAd", "unknown");
        SPrivacy = myPreferences.getString("Privacy", "unknown");

        LinearLayout adViewMainBannerContainer = findViewById(R.id.adViewMainBannerContainer);
        // A contains test, so any stored value with "yes" in it enables the banner.
        if (SAdShow.contains("yes")) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(SBannerAd);
            adViewMainBannerContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            // The size and unit id are set before loadAd, which needs both. The width comes from
            // getAdSize.
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
        } else {
            adViewMainBannerContainer.setVisibility(View.GONE);
        }

        remote = findViewById(R.id.remote);
        remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, RemoteListActivity.class);
                // RemoteListActivity receives the extra "remote" with value "1".
                i.putExtra("remote", "1");
                startActivity(i);
                // The interstitial is requested right after starting the next screen, with this
                // activity as context.
                DataHolder.getInstance().showInterstitialAd(context);
            }
        });

        wifiremote = findViewById(R.id.wifi_remote);
        wifiremote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, DiscoveryDialog.class);
                startActivity(i);
                DataHolder.getInstance().showInterstitialAd(context);
            }
        });

        privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the privacy value was never fetched, it is "unknown". No app handles that
                // Uri, so the catch below shows a toast instead of crashing.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SPrivacy));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "No app can open the privacy policy.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Share = findViewById(R.id.share);
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The link ends with this app's package name, so the text always points at its own
                // store page.
                String shareBody = "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        Rating = findViewById(R.id.rating);
        Rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                startActivity(i);
            }
        });
    }

    /**
     * Adaptive banners take their width in dp, so the pixel width is divided by density. Example:
     * 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only opens this dialog. The app closes only
        // through its OK button.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_demo);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_demo, null);
        dialog.setContentView(popupView);
        LinearLayout adViewDDBannerContainer = popupView.findViewById(R.id.adViewDDBannerContainer);
        // Same "AdShow" test as onCreate, but with a fixed BANNER size inside the dialog.
        if (SAdShow.contains("yes")) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(SBannerAd);
            adViewDDBannerContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(adRequest);
        } else {
            adViewDDBannerContainer.setVisibility(View.GONE);
        }

        Button ok = popupView.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this task's activities, then System.exit(0) ends the
                // process.
                finishAffinity();
                System.exit(0);
            }
        });

        Button cancel = popupView.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setTitle("exit");
        dialog.show();
        // Called after show(), once the window exists, to stretch the dialog to full width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
