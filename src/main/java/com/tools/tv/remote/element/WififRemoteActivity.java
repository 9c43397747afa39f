/*
 * Turns a screen of image buttons into remote-control key presses for a TV connection kept in a
 * shared data holder, and may also show a bottom banner ad. onCreate fetches that connection,
 * binds each button view from the layout, and then calls BtnClickListner so that every click goes
 * through keyPress, which sends a short press on its own background thread. Whether an ad appears
 * depends on strings read from the default shared preferences. getAdSize picks an adaptive banner
 * size from the screen width, and the bottom layout is padded to that height until a load failure
 * removes the padding.
 */
package com.tools.tv.remote.element;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.androidLib.AndroidRemoteTv;
import com.androidLib.remote.Remotemessage;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class WififRemoteActivity extends AppCompatActivity {
    /**
     * These views are filled by findViewById in onCreate and used only by BtnClickListner, which
     * calls setOnClickListener on each one, so every id must exist in the layout or that call
     * fails with a null reference.
     */
    ImageView b_power, b_vplus, b_vminus, b_vmute,
            b_chup, b_chdown, b_menu, b_up, b_down, b_left, b_right, b_ok,
            b_0, b_1, b_2, b_3, b_4, b_5, b_6, b_7, b_8, b_9,
            b_back, b_home, b_playpause, b_stop, b_previous,
            b_rewind, b_fastforward, b_next;
    /**
     * This field is read once in onCreate and then used from the worker threads that keyPress
     * starts, not from the UI thread.
     */
    AndroidRemoteTv androidRemoteTv;
    Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_wifi);
        Utils.sendEvent("Wifi Remote");
        // The connection is taken from the holder as it stands now. A later send that throws,
        // including through a null reference here, is caught and printed inside keyPress and never
        // reaches the UI.
        androidRemoteTv = DataHolder.getInstance().getAndroidRemote();

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        b_power = findViewById(R.id.b_power);
        b_vplus = findViewById(R.id.b_vplus);
        b_vminus = findViewById(R.id.b_vminus);
        b_vmute = findViewById(R.id.b_vmute);
        b_chup = findViewById(R.id.b_chup);
        b_chdown = findViewById(R.id.b_chdown);
        b_menu = findViewById(R.id.b_menu);
        b_up = findViewById(R.id.b_up);
        b_down = findViewById(R.id.b_down);
        b_left = findViewById(R.id.b_left);
        b_right = findViewById(R.id.b_right);
        b_ok = findViewById(R.id.b_ok);
        b_0 = findViewById(R.id.b_0);
        b_1 = findViewById(R.id.b_1);
        b_2 = findViewById(R.id.b_2);
        b_3 = findViewById(R.id.b_3);
        b_4 = findViewById(R.id.b_4);
        b_5 = findViewById(R.id.b_5);
        b_6 = findViewById(R.id.b_6);
        b_7 = findViewById(R.id.b_7);
        b_8 = findViewById(R.id.b_8);
        b_9 = findViewById(R.id.b_9);
        b_back = findViewById(R.id.b_back);
        b_home = findViewById(R.id.b_home);
        b_playpause = findViewById(R.id.b_playpause);
        b_stop = findViewById(R.id.b_stop);
        b_previous = findViewById(R.id.b_previous);
        b_rewind = findViewById(R.id.b_rewind);
        b_fastforward = findViewById(R.id.b_fastforward);
        b_next = findViewById(R.id.b_next);
        
        // This call must come after all thirty lookups above, because it dereferences each button
        // field.
        BtnClickListner();

        ImageView backBtn = findViewById(R.id.BackList);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen through finish(). No connection or ad state is released
                // here.
                CustomBackPressed();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // With the default "unknown", the check below fails and no ad view is created. The ad path
        // runs only when a value containing "yes" was stored earlier.
        String AdShow = prefs.getString("AdShow", "unknown");
        prefs.getString("BannerAd", "unknown");
        String id = prefs.getString("CollapsibleBannerAd", "unknown");
        System.out.println("idid = "+id);

        final FrameLayout ad_container = findViewById(R.id.adViewRemoteContainer);

        // This is a substring test, so "yes" passes and so would any longer value that contains
        // it. Every other value leaves the container empty and the bottom padding unchanged.
        if (AdShow.contains("yes")) {
            // Create a new ad view.
            final AdView adView = new AdView(this);
            // The unit id comes from the "CollapsibleBannerAd" preference. If that key is missing,
            // the literal default string is used as the id.
            adView.setAdUnitId(id);
            ad_container.addView(adView);

            // Request a collapsible banner anchored at the bottom.
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            AdRequest adRequest =
                new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            // The size must be set on the view before loadAd is called. The same size also drives
            // the padding below, so the reserved space matches the banner.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density  = outMetrics.density;

            // Reserve room at the bottom for the banner.
            LinearLayout ll_forbottom = findViewById(R.id.ll_forbottom);
            // getHeight is in dp, so it is scaled by density to get pixels. For example, a 50 dp
            // banner at density 2.75 gives 137.5, which is cast down to 137 px of bottom padding.
            ll_forbottom.setPadding(0,0,0,(int) (adSize.getHeight() * density));
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    System.out.println("adload failed");
                    // This removes the space reserved above so the remote layout is not left with
                    // an empty gap when no banner arrives.
                    ll_forbottom.setPadding(0,0,0,0);
                }
            });
        }
    }

    /**
     * Each call starts a new thread, so the send stays off the UI thread. Rapid taps create
     * separate threads that run independently, with no guaranteed order between them. Every key is
     * sent with the SHORT direction, and any exception is only printed.
     */
    public void keyPress(Remotemessage.RemoteKeyCode key){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    androidRemoteTv.sendCommand(key, Remotemessage.RemoteDirection.SHORT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
    /**
     * Binds each of the thirty buttons to exactly one key code. Every handler does nothing but
     * call keyPress, so adding a button means one new field, one lookup in onCreate and one block
     * here.
     */
    private void BtnClickListner(){
        b_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_POWER);
            }
        });
        b_vplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_UP);
            }
        });
        b_vminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_DOWN);
            }
        });
        b_vmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_MUTE);
            }
        });
        b_chup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_CHANNEL_UP);
            }
        });
        b_chdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_CHANNEL_DOWN);
            }
        });
        b_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_MENU);
            }
        });
        b_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_UP);
            }
        });
        b_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_DOWN);
            }
        });
        b_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_LEFT);
            }
        });
        b_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_RIGHT);
            }
        });
        b_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button sends the D-pad center key, not a separate enter or select code.
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_CENTER);
            }
        });
        b_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_0);
            }
        });
        b_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_1);
            }
        });
        b_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_2);
            }
        });
        b_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_3);
            }
        });
        b_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_4);
            }
        });
        b_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_5);
            }
        });
        b_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_6);
            }
        });
        b_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_7);
            }
        });
        b_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_8);
            }
        });
        b_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_9);
            }
        });
        b_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_BACK);
            }
        });
        b_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_HOME);
            }
        });
        b_playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_PLAY_PAUSE);
            }
        });
        b_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_STOP);
            }
        });
        b_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_PREVIOUS);
            }
        });
        b_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_REWIND);
            }
        });
        b_fastforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_FAST_FORWARD);
            }
        });
        b_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyPress(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_NEXT);
            }
        });
    }
    /**
     * Screen width in pixels divided by density gives the width in dp that the adaptive banner API
     * expects. For example, 1080 px at density 2.75 is about 392.7, which is cast down to 392 dp.
     * The returned size depends on that width and on the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive banner for orientation and width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Called only from the BackList image's click handler. It ends the activity without sending
     * any key to the TV.
     */
    private void CustomBackPressed() {
        finish();
    }
}
