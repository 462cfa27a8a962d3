/*
 * Shows a splash screen that registers a downloader with the NewPipe extractor, then fills this
 * class's public static settings (ad unit ids, an alert flag with its button texts, image and app
 * links, an API URL) and opens MainActivity. onCreate reads the network country code first,
 * because the background request appends it to the endpoint URL. With no connection the fixed
 * fallback values are set at once and a toast is shown. Otherwise JSONParser fetches and parses
 * the reply off the main thread, and its onPostExecute writes either the remote values or the
 * fallbacks, then starts MainActivity and closes this screen.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.musichandling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.Selmenix.downloadfreemusic.youtump3downloader.AESEncyption;
import com.Selmenix.downloadfreemusic.youtump3downloader.MainActivity;
import com.Selmenix.downloadfreemusic.youtump3downloader.R;
import com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles.DownloaderImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.Localization;

public class SplashActivity extends Activity {
    /**
     * Static, so the values outlive this activity and stay as last written; both ints come from
     * the reply as numbers and are 0 in every fallback.
     */
    public static int AlertActivation, Inter_is_onCreate;
    /**
     * countryCodeValue is the only field not set from the reply; it is read in onCreate and
     * appended to the request URL.
     */
    public static String APIUrl = "", admob_App_id, admob_banner_ad, admob_interstitial_ad,YesButton,NoButton,ImgUrl,AppUrl, countryCodeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // getNetworkCountryIso gives the lower-case ISO code of the registered network, or an
        // empty string when there is none, in which case nothing is appended to the URL.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        countryCodeValue = telephonyManager.getNetworkCountryIso();

        // Runs before any branch below, so NewPipe is set up with English and the "usa" country
        // whether or not the device is online.
        NewPipe.init(getDownloader(), new Localization("en", "usa"));


        if (this.checkCnx()) {
            try {
                // execute returns at once; the splash stays visible until onPostExecute opens
                // MainActivity. No URL argument is passed, and doInBackground does not read its
                // parameter.
                new JSONParser().execute();
            } catch (Exception exception) {
                // If the task cannot be started, the same fallback values as in onPostExecute are
                // set, and the country code is also cleared.
                admob_App_id = "ca-app-pub-0000000000000000~0000000000";
                admob_banner_ad = "ca-app-pub-0000000000000000/0000000000";
                admob_interstitial_ad = "ca-app-pub-0000000000000000/1111111111";
                Inter_is_onCreate = 0;
                ImgUrl = "";
                AlertActivation = 0;
                AppUrl = "";
                YesButton = "";
                NoButton = "";
                countryCodeValue = "";
                APIUrl = "";
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            // Offline branch: these ad ids differ from those set in the other two fallback paths.
            admob_App_id = "ca-app-pub-3940256099942544/6300978111";
            admob_banner_ad = "ca-app-pub-3940256099942544/6300978111";
            admob_interstitial_ad = "ca-app-pub-3940256099942544/1033173712";
            Inter_is_onCreate = 0;
            ImgUrl = "";
            AlertActivation = 0;
            AppUrl = "";
            YesButton = "";
            NoButton = "";
            countryCodeValue = "";
            APIUrl = "";
            Toast.makeText(this, "Error Connection", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            // finish removes the splash from the back stack, so pressing back in MainActivity does
            // not return here.
            finish();
        }
    }

    /**
     * Protected, so a subclass can return another Downloader.
     */
    protected Downloader getDownloader() {
        return DownloaderImpl.init(null);
    }

    // True if the mobile or Wi-Fi network is connected.
    public boolean checkCnx() {
        // getNetworkInfo returns null when the device has no network of that type, hence the null
        // checks below; transports other than mobile and Wi-Fi count as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * An inner class, so onPostExecute can start an activity and finish the outer one; the three
     * fields pass results between the stages of doInBackground.
     */
    public class JSONParser extends AsyncTask<String, String, JSONObject> {
        public InputStream is = null;
        public JSONObject jObj = null;
        public String json = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JSONObject doInBackground(String... url) {
                try {
                    // Remote configuration endpoint, queried per network country code.
                    String finalurl = AESEncyption.decrypt("G2mMObWIoSRqjRwxiH5/bWVgO3GMdYBuXDRUSp6t5V3iT3Vv8fKxGW8Bcu7X5uTlwqhhq1YgawP5kX/QjZ/ciA==");
                    // A POST with no body; a country code of "fr" is added straight after the
                    // decrypted URL. Any failure is only printed, leaving is null.
                    this.is = new DefaultHttpClient().execute(new HttpPost(finalurl + SplashActivity.countryCodeValue)).getEntity().getContent();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A null stream makes this throw, and the catch below leaves json as "".
                    // The reply is UTF-8; a malformed byte becomes U+FFFD, so decoding never fails.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(this.is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = reader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // readLine strips line endings, so each line gets "\n" back: a body of
                        // "a\r\nb" becomes "a\nb\n".
                        sb.append(readLine + "\n");
                    }
                    this.is.close();
                    this.json = sb.toString();
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }
                try {
                    // A body without "rcontrol" yields null, so onPostExecute sets the fallback
                    // values instead.
                    if (this.json.contains("rcontrol")) {
                        this.jObj = new JSONObject(this.json);
                    } else {
                        this.jObj = null;
                    }
                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
                // Null on any failure: no stream, no "rcontrol", or invalid JSON.
                return this.jObj;
        }

        /**
         * Runs on the main thread after doInBackground.
         */
        protected void onPostExecute(JSONObject object) {
            try {
                if (object != null) {
                    // Only the first element of rcontrol is read. Each key must be present with a
                    // matching type, or JSONException is thrown and the fallbacks are used.
                    JSONObject jsonObject = object.getJSONArray("rcontrol").getJSONObject(0);
                    // Fields are written one by one, so a later missing key leaves earlier ones
                    // holding remote values; the fallback block below resets all ten of them.
                    SplashActivity.APIUrl = jsonObject.getString("ApiUrl");
                    // Android's getInt also accepts a numeric string, so "1" gives 1.
                    SplashActivity.Inter_is_onCreate = jsonObject.getInt("Inter_is_onCreate");
                    SplashActivity.admob_App_id = jsonObject.getString("adID");
                    SplashActivity.admob_banner_ad = jsonObject.getString("ADMbanner");
                    SplashActivity.admob_interstitial_ad = jsonObject.getString("ADMinterstitial");
                    SplashActivity.ImgUrl = jsonObject.getString("urlimg");
                    SplashActivity.AlertActivation = jsonObject.getInt("ALertActivation");
                    SplashActivity.AppUrl = jsonObject.getString("urlapp");
                
                    SplashActivity.YesButton = jsonObject.getString("ButtonYesTEXT");
                    SplashActivity.NoButton = jsonObject.getString("ButtonNoTEXT");
                    
                }
            } catch (JSONException e) {
               
                e.printStackTrace();
                // Routes a reply with missing or mistyped keys into the fallback block.
                object = null;
            }
            // Without usable settings the values of a failed start are used, and MainActivity
            // opens in both cases.
            if (object == null) {
                // Unlike the failure branch in onCreate, this path keeps countryCodeValue.
                admob_App_id = "ca-app-pub-0000000000000000~0000000000";
                admob_banner_ad = "ca-app-pub-0000000000000000/0000000000";
                admob_interstitial_ad = "ca-app-pub-0000000000000000/1111111111";
                Inter_is_onCreate = 0;
                ImgUrl = "";
                AlertActivation = 0;
                AppUrl = "";
                YesButton = "";
                NoButton = "";
                APIUrl = "";
            }
            // SplashActivity.this is needed because plain this here is the task, not a Context.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }
}
