/*
 * Lists devices found by UPnP discovery on the local network and connects to the one the user
 * taps. findDevice runs the search on an io thread and downloads each device's specs. It then
 * appends the friendly name and host to myDataSet on the main thread, and the MyAdapter rows
 * redraw from that same list. A ten-second timer shows the error text unless a device arrives
 * first. Tapping a row saves the address and calls reconnect or connect, depending on whether it
 * matches the last connected host. If the library asks for a secret, a six-digit PIN dialog is
 * shown. On connection the client goes to the application object and the remote screen opens.
 */
package com.tools.tv.remote.element;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidLib.AndroidRemoteTv;
import com.androidLib.AndroidTvListener;
import com.google.android.gms.ads.AdView;
import com.upnpLib.UPnPDevice;
import com.upnpLib.UPnPDeviceFinder;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscoveryDialog extends AppCompatActivity {

    /**
     * Tag used by the connection listener logs in MyAdapter.
     */
    private static final String TAG = "WEBSOCKET_Discovery";
    private Context mContext;
    /**
     * One client per activity, shared by connect, reconnect and sendSecret in startPairing. On
     * connection it is handed to the application object, so the next screen works with this same
     * instance.
     */
    AndroidRemoteTv androidRemoteTv;
    /**
     * A single dialog reused as the PIN popup. Both onConnected callbacks dismiss it, so the popup
     * closes once the session is up.
     */
    Dialog dialog;
    private SharedPreferences myPreferences;
    private SharedPreferences.Editor myEditor;
    Vibrator vibrator;
    /**
     * Replaced on every findDevice call. The discovery callback clears pending messages on the
     * current handler, so only the latest timer can be cancelled.
     */
    private Handler handler;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar spinner;
    private TextView discoveryErrorTextView;
    /**
     * The backing list shared by reference with MyAdapter. Each entry is a map with the keys
     * "name" and "ip", read back by onBindViewHolder and ViewHolder.onClick.
     */
    private final ArrayList<HashMap<String, String>> myDataSet = new ArrayList<>();
    private Dialog popDialog;
    private AdView adViewDialog;
    private RecyclerView.Adapter mAdapter;
    private AdView mAdView;
    private DataHolder DataHolderAdmob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        Utils.sendEvent("Discovery");
        androidRemoteTv = new AndroidRemoteTv();
        dialog = new Dialog(this);
        // The cast requires the application object to be a DataHolder; otherwise it throws
        // ClassCastException during onCreate.
        DataHolderAdmob = (DataHolder) getApplication();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Initialize the pull-down-refresh swiping cues
        this.mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        // Pull-to-refresh empties the list and notifies the adapter before searching again, so
        // rows from the previous search are dropped instead of appearing twice.
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myDataSet.clear();
                mAdapter.notifyDataSetChanged();
                findDevice();
            }
        });

        // findDevice hides this text at the start of each search, and its timer shows it.
        discoveryErrorTextView = findViewById(R.id.discoveryErrorText);
        // Keep a reference to the activity context
        mContext = this;

        // Add the recycler view elements to the screen
        RecyclerView vRecyclerView = findViewById(R.id.recyclerView);
        vRecyclerView.setHasFixedSize(true);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the same list object, so adding to myDataSet and calling
        // notifyDataSetChanged is all it takes to show a new row.
        mAdapter = new MyAdapter(this.myDataSet);
        vRecyclerView.setAdapter(mAdapter);

        // Start discovering devices using UPnP
        findDevice();

        ImageView btnBackList = findViewById(R.id.BackList);
        btnBackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBackPressed();
            }
        });
    }

    /**
     * The back arrow only finishes this activity, returning to the screen that started it.
     */
    private void CustomBackPressed() {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    // This function handles the device discovery using UPnP
    public void findDevice() {
        // Each search starts with the error hidden, a fresh timer and the refresh spinner on.
        discoveryErrorTextView.setVisibility(View.GONE);
        handler = new Handler();
        // Fires after 10000 ms unless a device arrives first. For example, a device at 3 s removes
        // this callback. With none by 10 s, the spinner stops and the error text shows, though
        // devices arriving later still add rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                discoveryErrorTextView.setVisibility(View.VISIBLE);
            }
        }, 10000);
        mSwipeRefreshLayout.setRefreshing(true);
        UPnPDeviceFinder deviceFinder = new UPnPDeviceFinder();
        // subscribeOn(io) keeps discovery and the spec downloads off the main thread.
        // observeOn(mainThread) delivers each device on the main thread, where the list and views
        // may be touched.
        deviceFinder
                .observe()
                .filter(new Func1<UPnPDevice, Boolean>() {
                    @Override
                    public Boolean call(UPnPDevice uPnPDevice) {
                        // The filter never drops a device. It downloads the specs and returns true
                        // even when the download fails, so such a device is still listed with
                        // whatever getFriendlyName then returns.
                        try {
                            uPnPDevice.downloadSpecs();
                        } catch (Exception e) {
                            Log.w("error", "Error: " + e);
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UPnPDevice>() {
                    @Override
                    public void call(UPnPDevice uPnPDevice) {
                        // Name and host are read before posting, so the posted block only needs
                        // the two strings.
                        final String name = uPnPDevice.getFriendlyName();
                        final String ip = String.valueOf(uPnPDevice.getHost());
                        // Delivery already happens on the main thread, so runOnUiThread runs this
                        // block at once rather than queuing it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("name", name);
                                data.put("ip", ip);
                                // No duplicate check: a device reported twice by the finder gets
                                // two rows.
                                myDataSet.add(data);

                                // Now refresh the entire view
                                mAdapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.setRefreshing(false);
                                // Passing null removes every pending callback on this handler,
                                // which cancels the ten-second error timer once any device is
                                // listed.
                                handler.removeCallbacksAndMessages(null);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The search could not run (no network, socket error); the timer above
                        // still shows the error text.
                        Log.w("error", "Error: " + throwable);
                    }
                });
    }

    private void logEvent(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Adapter over the activity's device list. It also drives the connection flow, because row
     * clicks arrive through its ViewHolder.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private final ArrayList<HashMap<String, String>> mDataset;

        /**
         * Reconnection path, chosen by ViewHolder.onClick when the tapped address equals the saved
         * "Host". The listener matches connectAndroid's; only the library call differs. The call
         * runs on a new thread to keep it off the main thread.
         */
        public void reconnectAndroid(String host) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        androidRemoteTv.reconnect(host, new AndroidTvListener() {
                            @Override
                            public void onSessionCreated() {
                                Log.e(TAG, "onSessionCreated: called");
                            }

                            @Override
                            public void onSecretRequested() {
                                Log.e(TAG, "onSecretRequested: called");
                                // The secret request arrives on a non-UI thread, and the PIN
                                // dialog has to be built on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPairing();
                                    }
                                });
                            }

                            @Override
                            public void onPaired() {
                                Log.e(TAG, "onPaired: called");
                            }

                            @Override
                            public void onConnectingToRemote() {
                                Log.e(TAG, "onConnectingToRemote: called");
                            }

                            // Order here: close the PIN popup, then store the client where the
                            // remote screen can reach it. Next it saves the host so a later tap on
                            // the same row takes the reconnect path. Last it opens the remote
                            // screen and posts the interstitial to the main thread.
                            @Override
                            public void onConnected() {
                                Log.e(TAG, "onConnected: called");
                                dialog.dismiss();
                                DataHolderAdmob.setAndroidRemote(androidRemoteTv);
                                //set host ip in shared preference
                                myEditor = myPreferences.edit();
                                // "Host" is written only on a successful connection. It is the
                                // value compared in ViewHolder.onClick.
                                myEditor.putString("Host", host);
                                myEditor.apply();
                                Intent intent = new Intent(DiscoveryDialog.this, WififRemoteActivity.class);
                                startActivity(intent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataHolderAdmob.showInterstitialAd(mContext);
                                    }
                                });
                            }

                            @Override
                            public void onDisconnect() {
                                Log.e(TAG, "onDisconnect: called");
                            }

                            @Override
                            public void onError(String e) {
                                Log.e(TAG, "onError: " + e);
                            }
                        });

                    } catch (Exception e) {
                        // Only exceptions thrown by reconnect itself reach this catch. Failures
                        // reported through onError are only logged, with no toast.
                        e.printStackTrace();
                        showConnectError();
                    }
                }
            }).start();
        }

        /**
         * First-time path for an address not saved as "Host". A PIN request from the library
         * arrives through onSecretRequested and opens startPairing.
         */
        public void connectAndroid(String host) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        androidRemoteTv.connect(host, new AndroidTvListener() {
                            @Override
                            public void onSessionCreated() {
                                Log.e(TAG, "onSessionCreated: called");
                            }

                            @Override
                            public void onSecretRequested() {
                                Log.e(TAG, "onSecretRequested: called");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPairing();
                                    }
                                });
                            }

                            @Override
                            public void onPaired() {
                                Log.e(TAG, "onPaired: called");
                            }

                            @Override
                            public void onConnectingToRemote() {
                                Log.e(TAG, "onConnectingToRemote: called");
                            }

                            @Override
                            public void onConnected() {
                                Log.e(TAG, "onConnected: called");
                                dialog.dismiss();
                                DataHolderAdmob.setAndroidRemote(androidRemoteTv);
                                //set host ip in shared preference
                                myEditor = myPreferences.edit();
                                myEditor.putString("Host", host);
                                myEditor.apply();
                                Intent intent = new Intent(DiscoveryDialog.this, WififRemoteActivity.class);
                                startActivity(intent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataHolderAdmob.showInterstitialAd(mContext);
                                    }
                                });
                            }

                            @Override
                            public void onDisconnect() {
                                Log.e(TAG, "onDisconnect: called");
                            }

                            @Override
                            public void onError(String e) {
                                Log.e(TAG, "onError: " + e);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        // This runs on the worker thread, so showConnectError posts its toast to
                        // the main thread.
                        showConnectError();
                    }
                }
            }).start();
        }

        /**
         * Shows the connection failure toast on the main thread, since callers run on worker
         * threads.
         */
        private void showConnectError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Could not connect to the TV.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Turns the shared dialog into a non-cancelable PIN popup. Its OK button sends the code to
         * androidRemoteTv, and the popup stays open until onConnected dismisses it or the user
         * cancels.
         */
        public void startPairing() {
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.pin_dialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.pin_dialog, null);
            // This inflated view replaces the content set just above, and every view lookup below
            // uses popupView, so the buttons found are the ones on screen.
            dialog.setContentView(popupView);

            final EditText txt = popupView.findViewById(R.id.pin_code);

            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            Button ok = popupView.findViewById(R.id.dialog_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(5);

                    String pin = txt.getText().toString();
                    // Only the length is checked. "12345" or "1234567" get the toast and the
                    // dialog stays open, while any six characters go to sendSecret.
                    if (pin.length() != 6) {
                        Toast.makeText(getApplicationContext(), "Please enter correct value.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    System.out.println("Ok");
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    try {
                        // A failing send shows a toast and leaves the popup open for another try.
                        // A successful send does not close it here; closing waits for onConnected.
                        androidRemoteTv.sendSecret(pin);
                    } catch (Exception e) {
                        // The click handler already runs on the main thread, so this runs
                        // immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Please enter correct value.", Toast.LENGTH_SHORT).show();
                            }
                        });


                    }
                }
            });
            Button cancel = popupView.findViewById(R.id.dialog_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(5);
                    System.out.println("Cancel");
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    // Cancel only closes the popup and toggles the keyboard. Nothing here cancels
                    // the connection attempt on androidRemoteTv.
                    dialog.dismiss();
                }
            });

            dialog.setTitle("pincode");
            dialog.show();
            // Called after show(), once the window exists, to stretch the popup to full width
            // while keeping its height to its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            txt.requestFocus();
            // Forces the keyboard open for the PIN field that just took focus. OK and Cancel
            // toggle it back.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        MyAdapter(ArrayList<HashMap<String, String>> myDataset) {
            // Keeps a reference to the caller's list, not a copy, so the activity's changes show
            // after a notify.
            mDataset = myDataset;
        }

        /**
         * Row view for one device. It reads the tapped entry and starts the matching connection
         * path.
         */
        class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            final TextView mTextView;
            final TextView mTextView_IP;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // Initialize the name and IP text views of the row
                mTextView = itemView.findViewById(R.id.textView);
                mTextView_IP = itemView.findViewById(R.id.textView_IP);
            }

            @Override
            public void onClick(View v) {
                vibrator.vibrate(5);
                // The position is read at click time, so it matches the row's current place in
                // mDataset.
                int position = getAdapterPosition();
                String selectedDevice = mDataset.get(position).get("ip");
                String devieName = mDataset.get(position).get("name");

                // "IP" and "DN" are saved on every tap, before any connection result, unlike
                // "Host", which is saved only in onConnected.
                myEditor = myPreferences.edit();
                myEditor.putString("IP", selectedDevice);
                myEditor.putString("DN", devieName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("DEVICE_ID", selectedDevice);
                    jsonObject.put("DEVICE_NAME", devieName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myEditor.apply();
                // Example: the last successful connection saved "Host" as 192.168.1.20. Tapping
                // that row again calls reconnectAndroid. Any other row, or no saved host (default
                // "unknown"), calls connectAndroid.
                String value = myPreferences.getString("Host", "unknown");
                if (value.equals(selectedDevice)) {
                    // Same host as the last connection
                    reconnectAndroid(selectedDevice);
                } else {
                    connectAndroid(selectedDevice);
                }
            }
        }


        // Create new views (invoked by the layout manager)
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new views
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_row_item, parent, false);
            // create view holder
            return new ViewHolder(itemLayoutView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fills the name and address text views from the entry at the same position in the
            // shared list.
            holder.mTextView.setText(mDataset.get(position).get("name"));
            holder.mTextView_IP.setText(mDataset.get(position).get("ip"));
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The count comes straight from the shared list, so a cleared list shows no rows after
            // notifyDataSetChanged.
            return mDataset.size();
        }
    }

    public static TrustManager[] getTrustManager() {
        TrustManager[] trustAllCertificates = new TrustManager[1];
        TrustManager tm = new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs,
                                           String authType) {
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs,
                                           String authType) {
            }
        };
        trustAllCertificates[0] = tm;
        return trustAllCertificates;
    }
}
