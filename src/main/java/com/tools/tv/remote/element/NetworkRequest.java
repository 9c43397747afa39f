/*
 * Downloads a JSON config from the URL given at construction and stores its ad unit ids, ad flag,
 * privacy link and two integer thresholds in default shared preferences. The download runs off the
 * main thread; on the main thread, onPostExecute then initialises ads through the DataHolder
 * singleton and passes "yes" or "no" to the optional callback.
 */
package com.tools.tv.remote.element;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequest extends AsyncTask<String, Void, String> {
    String myurl;
    static String TAG = "YoyoNetworkRequest";
    private Context context;
    MyInterFace myInterFace;
    private SharedPreferences myPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * Starts as "no" and becomes "yes" only after every value has been committed.
     */
    String result="no";
    public NetworkRequest(Context context, String myurl, MyInterFace myInterFace) {
        super();
        this.context = context;
        this.myurl=myurl;
        this.myInterFace=myInterFace;

    }

    @Override
    protected String doInBackground(String... url) {

        HttpURLConnection conn = null;
        try {
            final URL url1 = new URL(myurl);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(5000);
            // Any status other than 200 only logs the code, so result stays "no" and preferences
            // are untouched.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                BufferedReader reader= new BufferedReader(new InputStreamReader(conn.getInputStream()));
                System.out.print(TAG+reader);
                Log.d(TAG, String.valueOf(reader));
                String line;
                StringBuilder responseOutput = new StringBuilder();
                while((line = reader.readLine()) != null) {
                    responseOutput.append(line);
                }
                reader.close();
                // Lines are joined without separators, which keeps the JSON valid because the
                // reader only drops line breaks.
                JSONObject jsonObject = new JSONObject(String.valueOf(responseOutput));

                myPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                myEditor = myPreferences.edit();
                // get throws JSONException for a missing key. Because commit comes after all the
                // puts, one missing key means nothing is stored and result stays "no".
                myEditor.putString("BannerAd", String.valueOf(jsonObject.get("BannerAd")));
                myEditor.putString("InterstitialAd", String.valueOf(jsonObject.get("InterstitialAd")));
                myEditor.putString("OpenAppAd", String.valueOf(jsonObject.get("OpenAppAd")));
                myEditor.putString("AdShow", String.valueOf(jsonObject.get("AdShow")));
                myEditor.putString("NativeAdvanceAd", String.valueOf(jsonObject.get("NativeAdvanceAd")));
                myEditor.putString("Privacy", String.valueOf(jsonObject.get("Privacy")));
                // "click" and "timediff" must be whole JSON numbers for the Integer cast to
                // succeed.
                myEditor.putInt("ClickThresold", ((Integer) jsonObject.get("click")));
                myEditor.putInt("TimeThresold", ((Integer) jsonObject.get("timediff")));
                myEditor.putString("CollapsibleBannerAd", String.valueOf(jsonObject.get("CollapsibleBannerAd")));
                // commit writes synchronously on this background thread, so the values are stored
                // before onPostExecute runs initAd.
                myEditor.commit();
                result= "yes";
            }
            else {
                Log.d(TAG, String.valueOf(conn.getResponseCode()));
            }
        } catch (IOException  | JSONException  e) {
            Log.d(TAG, e.toString());
            result= "no";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // initAd runs on success and failure alike, using whatever the preferences already hold.
        DataHolder.getInstance().initAd();

        if (myInterFace != null) {
            // Passes the field result, which matches the returned s, only when a callback was
            // supplied.
            myInterFace.onPost(this.result);
        }
    }

    /**
     * Callback for the fetch outcome, called once on the main thread with "yes" or "no".
     */
    public interface MyInterFace {
        void onPost(String result);
    }

}
