/*
 * Runs a screen with a navigation drawer, a fragment area and a sliding-up player panel, which
 * plays either search results or stored files through one shared MediaPlayer. Fragments hand a
 * list and a position to one of the two setSongData methods. After that, index and
 * currentlyPlaying decide what the next, previous, download and completion actions do. A remote
 * item is turned into a playable URL by ExtractUrlTask, or, when SplashActivity.APIUrl contains
 * "simple", by loading its page in a WebView that is never added to the layout and catching the
 * page's audio request. A background thread polls the player every 50 ms to drive the seek bar,
 * and two SharedPreferences values decide whether back shows a rating dialog or an exit dialog.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Selmenix.downloadfreemusic.youtump3downloader.asynctask.ExtractUrlTask;
import com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles.ViewMusicFrag;
import com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles.ViewMusicModel;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.MusicSearchFrag;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.SearchMusicModel;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.SplashActivity;
import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.onesignal.OneSignal;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.schabi.newpipe.extractor.stream.AudioStream;

/**
 * Acts as the listener for its own drawer items and for the panel controls, which
 * initSlidingPanelViews registers with this activity as the click listener.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {

    Toolbar toolbar;
    DrawerLayout drawerLayout;

    //Views for Sliding Panel
    public SlidingUpPanelLayout slidingUpPanelLayout;
    ImageView SPPoster, SPDownloadBtn, SPArrow;
    TextView SPTitle,SPStartTime,SPElapsedTime;
    ImageView SPPlay, SPPrev, SPNext;
    ProgressBar SPProgressBar;
    SeekBar SPSeekBar;

    MediaPlayer mediaPlayer;
    NavigationView navigationView;
    /**
     * Stored-file playlist set by setSongData(list, i). While currentlyPlaying is "fromStorage",
     * index points into this list.
     */
    ArrayList<ViewMusicModel> viewMusicModelArrayList;

    private WebView mWebView;
    private RequestQueue mQueue;
    public static final String MY_PREFS_NAME = "sharedPr";
    /**
     * Filled in onCreate from the package name. The more-apps, rate and share drawer items all
     * open or send this value.
     */
    public static String APP_URL = "" ;

    public String Title;
    String permission = "";

    // Number of download clicks
    public int download_clic=0;
    /**
     * Medium-rectangle ad created and loaded in onCreate, then placed inside the exit dialog by
     * initads. Because the field is static, each new activity's onCreate replaces it.
     */
    public static AdView mAdView;

    public Boolean isVideoFound;
    Context ctx;

    // Banner.
    RelativeLayout BannerLayout;
    AdView adView;
    // Interstitial Ad
    public InterstitialAd mInterstitialAd;

    /**
     * Refreshes the seek bar and both time labels from the player whenever it receives a message.
     * The remaining label is computed from totaltime, so it only matches the current song after a
     * prepare has set that field.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SPSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            SPStartTime.setText(createTimeLabel(mediaPlayer.getCurrentPosition()));
            // For example, totaltime 200000 and a position of 65000 leave 135000 ms, which shows
            // as "-2:15".
            String remaining = createTimeLabel(totaltime - mediaPlayer.getCurrentPosition());
            SPElapsedTime.setText("-" + remaining);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Storage access is requested before anything else. If it is refused, a dialog lets the
        // user open the settings page or finishes the activity.
        getPermissions();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        ctx = this;


        // Load Banner
        mAdView = new AdView(getBaseContext());
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(SplashActivity.admob_banner_ad);
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        APP_URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // The notice settings come from SplashActivity. If AlertActivation is anything other than
        // 1 or 2, no dialog appears.
        Showalert(SplashActivity.AlertActivation,SplashActivity.ImgUrl,SplashActivity.AppUrl,SplashActivity.YesButton,SplashActivity.NoButton);

        // initViews must run before the panel setup. It finds slidingUpPanelLayout, which
        // initSlidingPanelViews and slidingPanelListener both use, and it creates the MediaPlayer
        // and the interstitial.
        initViews();


        initSlidingPanelViews();

        // setSongData shows this dialog for remote songs. onPrepared or showPlayFailed dismisses
        // it.
        progressDialog = new ProgressDialog(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Loading...");

        MusicSearchFrag searchFrag = new MusicSearchFrag();
        // The search fragment is added without a back-stack entry, so it is the base page that the
        // files fragment returns to.
        setFragment(searchFrag);


        slidingPanelListener();

        // Load Interstitial
        if (SplashActivity.Inter_is_onCreate == 1) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(SplashActivity.admob_interstitial_ad);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }
            });
        }
    }


    /**
     * Keeps the arrow icon in step with the panel: it points down when expanded and up when
     * collapsed. The code reads the panel's current state rather than newState, and any other
     * state, such as ANCHORED, leaves the icon unchanged.
     */
    private void slidingPanelListener() {

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    SPArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
                else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    SPArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                }
            }
        });

    }

    /**
     * Polls the player every 50 ms while it plays and posts each reading to the main thread,
     * because views may only be changed there. The loop ends by itself once playback pauses or
     * stops. An interrupt ends it early by breaking out of sleep, so every place that starts
     * playback calls this method again.
     */
    public void startSeekBarThread()
    {
        thread = new Thread() {
            @Override
            public void run() {
                // The condition is checked off the main thread on each pass. Once isPlaying turns
                // false the thread exits, and a later start must start a new thread.
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        Thread.sleep(50);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onDestroy may have released the player after this was queued.
                                if (mediaPlayer == null) {
                                    return;
                                }
                                int current_position = mediaPlayer.getCurrentPosition();
                                int total = mediaPlayer.getDuration();
                                SPSeekBar.setProgress(current_position);
                                SPStartTime.setText(createTimeLabel(current_position));
                                // Unlike the handler, this update takes the remaining time from
                                // getDuration and shows it without a minus sign.
                                SPElapsedTime.setText(createTimeLabel(total - current_position));
                            }
                        });
                    } catch (InterruptedException e) {
                        Log.d("iaminm", "run: " + e.toString());
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * replace removes whatever fragment is in fragmentMain. Because nothing is added to the back
     * stack, back cannot return to the removed fragment.
     */
    private void setFragment(Fragment fragment) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentMain,fragment);
        transaction.commit();
    }

    private void initSlidingPanelViews() {

        // Only the dragView area drags the panel open or shut.
        slidingUpPanelLayout.setDragView(R.id.dragView);

        SPPoster = findViewById(R.id.SlidingPoster);
        SPDownloadBtn = findViewById(R.id.SlidingDownload);
        SPArrow = findViewById(R.id.SlidingArrow);
        SPTitle = findViewById(R.id.SlidingTitle);
        SPPlay = findViewById(R.id.SlidingPlay);
        SPPrev = findViewById(R.id.SlidingPrev);
        SPNext =  findViewById(R.id.SlidingNext);
        SPProgressBar = findViewById(R.id.SlidingProgressBar);
        SPSeekBar = findViewById(R.id.SlidingSeekbar);
        SPElapsedTime = findViewById(R.id.SlidingRemainingTime);
        SPStartTime = findViewById(R.id.SlidingStartingTime);

        // Every panel control reports to onClick, which switches on the view id.
        SPTitle.setOnClickListener(this);
        SPArrow.setOnClickListener(this);
        SPPlay.setOnClickListener(this);
        SPDownloadBtn.setOnClickListener(this);
        SPNext.setOnClickListener(this);
        SPPrev.setOnClickListener(this);

        SPSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser test ignores the setProgress calls made by the poll thread, so only
                // a user's drag seeks. Progress is in milliseconds because setMax was given the
                // duration.
                if (mediaPlayer != null && fromUser)
                {
                    mediaPlayer.seekTo(progress);

                    int current_position = mediaPlayer.getCurrentPosition();
                    int total = mediaPlayer.getDuration();
                    SPStartTime.setText(createTimeLabel(current_position));
                    SPElapsedTime.setText(createTimeLabel(total - current_position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { if (thread != null) thread.interrupt(); }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { startSeekBarThread(); }
        });

    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        // All these views come from activity_main. initSlidingPanelViews relies on
        // slidingUpPanelLayout being set by this point.
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        drawerLayout = findViewById(R.id.drawer);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.Navigatiom);
        navigationView.setNavigationItemSelectedListener(this);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.opennav,R.string.closenav);
        // The toggle's own drawer icon is turned off and replaced by a navigation icon whose click
        // opens the drawer directly. The toggle remains attached only as a drawer listener.
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_dehaze_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();



        // Media Player
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                SPPlay.setImageResource(R.drawable.ic_play_circle_filled_blue_24dp);

                // Only stored files advance by themselves. A remote song that finishes stops with
                // the play icon shown.
                if (currentlyPlaying.equals("fromStorage"))
                {
                    PlayNextFromStorage();
                }
            }
        });

        // Load Banner
        BannerLayout = findViewById(R.id.BannerLayour1);
        adView = new AdView(getApplicationContext());
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(SplashActivity.admob_banner_ad);
        BannerLayout.addView(adView);
        MobileAds.initialize(getApplicationContext(), SplashActivity.admob_App_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                BannerLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        adView.loadAd(adRequest);

        // Interstitial Intialize
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(SplashActivity.admob_interstitial_ad);
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                requestNewInterstitial();

            }
            // An interstitial is shown only once per load, so a fresh ad is requested after it
            // closes or after the user leaves the app through it.
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

    }


    /**
     * Starts loading a new ad into mInterstitialAd. isLoaded stays false until the load completes,
     * and the buttons check isLoaded before showing.
     */
    private void requestNewInterstitial() {
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
    }

    private void getPermissions() {

        // Asks for read and write storage through Dexter. If either one is refused, the dialog
        // below finishes the activity or opens this app's details page in settings.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted())
                        {
                            Log.d("iaminmPerms","Granted");
                        }
                        else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("Storage Permissions Required");
                            builder.setMessage("Please Allow Storage Permission From Settings");
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setPositiveButton("Allow Permission", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package",getPackageName(),null));
                                    startActivity(i);
                                }
                            });

                            builder.show();
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing at once means the system prompt is shown again without a
                        // custom explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();

        DialogOnAnyDeniedMultiplePermissionsListener.Builder.withContext(this)
                .withTitle("Storage permission")
                .withMessage("Storage Permission Are Required")
                .withButtonText(android.R.string.ok)
                .build();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.files:
                // The files fragment carries the tag "MyFrag", and onBackPressed checks the same
                // tag.
                Fragment f = getSupportFragmentManager().findFragmentByTag("MyFrag");

                // The fragment is added only when it is not already showing, so repeated taps do
                // not stack copies on the back stack. Back then pops it and restores the search
                // fragment.
                if (f == null || !f.isVisible()) {
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                // The four animations cover entering, leaving, and the two directions used when
                // the back stack is popped.
                transaction.replace(R.id.fragmentMain, new ViewMusicFrag(), "MyFrag").addToBackStack(null).commit();
                }
                return true;
        }
        return true;
    }


    /**
     * Position in the current list, shared by both sources. It is -1 until a song is chosen, and
     * PlayNextFromStorage does nothing while it is still -1.
     */
    int index = -1;
    /**
     * Duration in milliseconds of the prepared song. It is set each time a source finishes
     * preparing, and the handler uses it.
     */
    public int totaltime = 0;


    /**
     * The latest seek-bar poll thread. It is interrupted when a drag starts and in onDestroy.
     */
    Thread thread;
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            // The arrow and the title both switch the panel between expanded and collapsed. Any
            // other state, such as ANCHORED or HIDDEN, is left as it is.
            case R.id.SlidingArrow:

                if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }

                else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

                break;

            case R.id.SlidingTitle:

                if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }

                else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

                break;

            case R.id.SlidingDownload:

                // Download Loading Message
                Toast.makeText(this, "Preparing Download" , Toast.LENGTH_SHORT).show();

                // To Display Interstitial afetr clickin `2` download
                download_clic++;
                // Trace of the counter: the first click makes it 1 and shows nothing. The second
                // makes it 2, shows the ad if loaded and resets it to 0. If the ad is not loaded
                // yet, the counter keeps growing, so each later click tries again until one ad
                // shows.
                if (download_clic>=2 && mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        download_clic=0;
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
                // End Of Interstitial Code

                // While a stored file plays, index points into the storage list, not the search
                // list.
                if (searchMusicModelArrayList != null && currentlyPlaying.equals("fromUrl")) {
                    String link, vid;

                    StringBuilder builder = new StringBuilder();
                    // The regex "\\\\" matches one literal backslash, so a link stored as a\/b
                    // becomes a/b. vid keeps the raw form for the contains test.
                    vid = searchMusicModelArrayList.get(index).getVidID();
                    link = vid.replaceAll("\\\\","");

                    try {
                        if (vid.contains("watch?v="))
                        {
                            // If nothing follows "v=", split drops the trailing empty part and
                            // split[1] throws. The catch below then tells the user.
                            String split[] = vid.split("v=");
                            builder.append(split[1]);

                            // If the API URL contains "simple", the cleaned link goes to the
                            // fragment's DownloadFromUrl. Otherwise ExtractUrlTask first resolves
                            // an audio stream, and its URL is passed to beginDownload with the
                            // song title.
                            if (SplashActivity.APIUrl.contains("simple"))
                            {
                                MusicSearchFrag.musicSearchFrag.DownloadFromUrl(link);
                            }
                            else {
                                new ExtractUrlTask() {
                                    @Override
                                    protected void onPostExecute(AudioStream audioStream) {
                                        if (audioStream == null) {
                                            Toast.makeText(ctx, "try with another music", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The list and index are read when the task finishes,
                                            // not when the click happened.
                                            MusicSearchFrag.musicSearchFrag.beginDownload(searchMusicModelArrayList.get(index).getVideoTitle(),audioStream.getUrl());
                                        }
                                        super.onPostExecute(audioStream);
                                    }
                                }.execute(link);
                            }
                        }
                        else {
                            // Links without "watch?v=" are taken as direct file URLs and passed to
                            // beginDownload unchanged.
                            MusicSearchFrag.musicSearchFrag.beginDownload(searchMusicModelArrayList.get(index).getVideoTitle(),link);
                        }
                    } catch (Exception e) {
                        // This catches the out-of-range split and anything the fragment calls
                        // throw at once. Failures inside the background task show their own toast
                        // in onPostExecute.
                        Toast.makeText(this, "try with another music", Toast.LENGTH_SHORT).show();
                    }
                }

                else {
                    Toast.makeText(this, "No Audio Selected", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.SlidingNext:
                // If the interstitial is ready, it is shown before the track changes, so the next
                // song starts loading behind it.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // currentlyPlaying decides which list index refers to. If it is still "", the URL
                // path runs and does nothing, because searchMusicModelArrayList is still null.
                if (currentlyPlaying.equals("fromStorage"))
                {
                    PlayNextFromStorage();
                }
                else {
                    PlayNextFromUrl();
                }
                break;

            case R.id.SlidingPrev:
                if (currentlyPlaying.equals("fromStorage"))
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    PlayPrevFromStorage();
                }
                else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    PlayPrevFromUrl();
                }
                break;

            case R.id.SlidingPlay:

                // Resuming must restart the poll thread, because that thread ended when playback
                // paused.
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    SPPlay.setImageResource(R.drawable.ic_play_circle_filled_blue_24dp);
                }
                else if (mediaPlayer != null){
                    mediaPlayer.start();
                    startSeekBarThread();
                    SPPlay.setImageResource(R.drawable.ic_pause_circle_filled_blue_24dp);
                }
                break;

        }
    }

    /**
     * Steps back one stored file. At the first file it shows a toast and then reloads that same
     * file from the start. The synchronous prepare is used for local files.
     */
    private void PlayPrevFromStorage() {
        if (index == 0)
        {
            Toast.makeText(this, "Already Playing 1st Sonog", Toast.LENGTH_SHORT).show();
        }
        else {
            index--;
        }

        SPTitle.setText(viewMusicModelArrayList.get(index).getTitle());
        mediaPlayer.pause();
        // reset puts the player back in Idle so setDataSource is allowed; pause alone would leave
        // it in a state where setDataSource is not allowed.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(String.valueOf(viewMusicModelArrayList.get(index).getVideoUri()));
            mediaPlayer.prepare();

            // getDuration only returns a valid value after prepare, so totaltime and the seek bar
            // range are set after it.
            totaltime = mediaPlayer.getDuration();
            SPSeekBar.setMax(mediaPlayer.getDuration());
            SPPlay.setImageResource(R.drawable.ic_pause_circle_filled_blue_24dp);
            mediaPlayer.start();
            startSeekBarThread();

        } catch (IOException e) {
            Log.d("URIIS ", "Error " + e.toString());
        }
    }

    /**
     * Advances through the stored files and wraps around: with 3 files, index 2 goes to 0. It is
     * called from the completion listener and the next button, and it does nothing while index is
     * -1.
     */
    public void PlayNextFromStorage() {
        if (index != -1 ) {

            Log.d("NextWala","Entered In PlayNext");

            if (viewMusicModelArrayList != null && viewMusicModelArrayList.size() >0)
            {
                Log.d("NextWala","Entered In If");

                if (index == viewMusicModelArrayList.size()-1)
                {
                    index = 0;
                }
                else {
                    index++;
                }

                SPTitle.setText(viewMusicModelArrayList.get(index).getTitle());
                mediaPlayer.pause();
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(String.valueOf(viewMusicModelArrayList.get(index).getVideoUri()));
                    mediaPlayer.prepare();

                    totaltime = mediaPlayer.getDuration();
                    SPSeekBar.setMax(mediaPlayer.getDuration());
                    SPPlay.setImageResource(R.drawable.ic_pause_circle_filled_blue_24dp);
                    mediaPlayer.start();
                    startSeekBarThread();

                } catch (IOException e) {
                    Log.d("URIIS ", "Error " + e.toString());
                }

            }

            else {
                Log.d("NextWala","Entered In Else");
            }
        }
    }

    /**
     * Advances through search results and wraps around; for example, with 5 results index 4 moves
     * to 0. The loader replaces the play button until onPrepared or showPlayFailed swaps them
     * back.
     */
    @SuppressLint("StaticFieldLeak")
    private void PlayNextFromUrl() {
        if (searchMusicModelArrayList != null && searchMusicModelArrayList.size() > 0)
        {
            if (index == searchMusicModelArrayList.size()-1)
            {
                index = 0;
            }
            else {
                index++;
            }

            SPTitle.setText(searchMusicModelArrayList.get(index).getVideoTitle());

            // Only a player that is playing is paused and reset here. startMusic resets again
            // before it sets the new source.
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                mediaPlayer.reset();
            }

            SPProgressBar.setVisibility(View.VISIBLE);
            SPPlay.setVisibility(View.GONE);

            String url,vid;
            vid = searchMusicModelArrayList.get(index).getVidID();
            url = vid.replaceAll("\\\\","");

            // Page links containing "watch?v=" still need a stream URL, so they go through
            // playMusic. Anything else is treated as a URL that can be played directly.
            if (vid.contains("watch?v="))
            {
                    playMusic(url);
            }
            else {
                startMusic(url);
            }
        }

    }

    /**
     * Unlike the stored list, the first search result does not wrap or replay. The toast is shown
     * and index stays at 0.
     */
    private void PlayPrevFromUrl() {
        if (searchMusicModelArrayList != null && searchMusicModelArrayList.size() > 0)
        {
            if (index == 0)
            {
                Toast.makeText(this, "Already Playing 1st Song", Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                index--;
            }

            SPTitle.setText(searchMusicModelArrayList.get(index).getVideoTitle());

            mediaPlayer.pause();
            mediaPlayer.reset();

            SPProgressBar.setVisibility(View.VISIBLE);
            SPPlay.setVisibility(View.GONE);

            String url,vid;
            vid = searchMusicModelArrayList.get(index).getVidID();
            url = vid.replaceAll("\\\\","");

            if (vid.contains("watch?v="))
            {
                    playMusic(url);
            }
            else {
                startMusic(url);
            }
        }
    }

    private ArrayList<SearchMusicModel> searchMusicModelArrayList;
    ProgressDialog progressDialog;
    /**
     * Entry point for search results. It records the position and list, switches to "fromUrl",
     * expands the panel and shows the loading dialog, then resolves the song the same way next and
     * previous do.
     */
    public void setSongData(int index,ArrayList<SearchMusicModel> arrayList) {

        this.index = index;
        this.searchMusicModelArrayList = arrayList;
        currentlyPlaying = "fromUrl";

        SPTitle.setText(searchMusicModelArrayList.get(this.index).getVideoTitle());

        SPProgressBar.setVisibility(View.VISIBLE);
        SPPlay.setVisibility(View.GONE);

        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
        // The reset runs even when the player was already paused, so any earlier prepared source
        // is dropped before the next one is set.
        mediaPlayer.reset();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        progressDialog.show();


        String url,vid;
        vid = searchMusicModelArrayList.get(this.index).getVidID();
        url = vid.replaceAll("\\\\","");

        if (vid.contains("watch?v="))
        {
            Log.i("iaming"," you likn = " + url);
                playMusic(url);
        }
        else {
            startMusic(url);
        }

    }


    String currentlyPlaying = "";
    /**
     * Entry point for stored files. It plays the chosen file at once with a synchronous prepare.
     * On IOException the title has already changed, but nothing plays.
     */
    public void setSongData(ArrayList<ViewMusicModel> musicModels,int i) {
        this.index = i;
        currentlyPlaying = "fromStorage";
        this.viewMusicModelArrayList = musicModels;
        SPTitle.setText(viewMusicModelArrayList.get(i).getTitle());
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            mediaPlayer.reset();
        }
        try {
            Log.d("URIIS ", String.valueOf(viewMusicModelArrayList.get(i).getVideoUri()));
            // This unconditional reset puts the player in Idle whether or not the branch above
            // ran.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(String.valueOf(viewMusicModelArrayList.get(i).getVideoUri()));
            mediaPlayer.prepare();

            totaltime = mediaPlayer.getDuration();
            SPSeekBar.setMax(mediaPlayer.getDuration());
            SPPlay.setImageResource(R.drawable.ic_pause_circle_filled_blue_24dp);
            mediaPlayer.start();
            startSeekBarThread();

            Log.d("iaminm","URIIS " + createTimeLabel(mediaPlayer.getDuration()));

        } catch (IOException e) {
            Log.d("URIIS ", "Error " + e.toString());
        }

    }



    public SSLSocketFactory defaultSSLSF;
    public int streamStarted;
    /**
     * Loads url in mWebView with JavaScript enabled and a client that logs each step and watches
     * outgoing requests for an audio stream. streamStarted goes from 0 to 1 once a stream is
     * found; that starts playback and lets the page be destroyed.
     */
    public void loadPage(String url){
        isVideoFound = false;
        streamStarted=0;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("ziiz 1", request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("ziiz 2", url);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("ziiz 3", url);
                // A page may still request its stream after it has loaded, so it is destroyed here
                // only once a stream has been handed to the player. Until then the toast only
                // warns that this song may not play.
                if (streamStarted == 1) {
                    view.destroy();
                } else {
                    Toast.makeText(ctx,"try with another music",Toast.LENGTH_SHORT).show();
                }
                super.onPageFinished(view, url);

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.P)
            public void onLoadResource(WebView view, String url) {
                if (streamStarted==1){
                    view.destroy();
                    Log.d("ziiz 4", "w9af");

                }
                Log.d("ziiz 4", url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // Audio stream requests: strip the range part and play the remaining URL
                if (request.getUrl().toString().contains("googlevideo") && request.getUrl().toString().contains("&range") && request.getUrl().toString().contains("audio") ) {
                    String url = request.getUrl().toString();
                    // Everything from the last "&range" onward is cut. For example,
                    // "a?x=1&range=0-99&y=2" becomes "a?x=1". The h > 0 check skips both a miss
                    // (-1) and a match at position 0. Later range requests of the same stream, and
                    // a page left behind for a stored file, do not restart the player.
                    int h = url.lastIndexOf("&range");
                    if (h > 0 && streamStarted == 0 && currentlyPlaying.equals("fromUrl")) {
                        final String streamUrl = url.substring(0, h);
                        // Setting streamStarted to 1 makes the next onLoadResource call destroy the
                        // WebView once a stream has been handed to the player.
                        streamStarted = 1;
                        // This runs on the WebView's own thread; the player belongs to the main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startMusic(streamUrl);
                            }
                        });
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }


        });
    }

    /**
     * Resolves a page link to a playable stream. By default, ExtractUrlTask does this in the
     * background and startMusic plays the result. If SplashActivity.APIUrl contains "simple", a
     * new WebView loads the page and shouldInterceptRequest catches the stream instead.
     */
    @SuppressLint("StaticFieldLeak")
    private void playMusic( String url) {

        if (!SplashActivity.APIUrl.contains("simple"))
        {
            new ExtractUrlTask() {
                @Override
                protected void onPostExecute(AudioStream audioStream) {
                    if (audioStream == null) {
                        Toast.makeText(ctx, "try with another music", Toast.LENGTH_SHORT).show();
                        showPlayFailed();
                    } else {
                        startMusic(audioStream.getUrl());
                    }
                    super.onPostExecute(audioStream);

                }
            }.execute(url);
        }
        else {
            // The previous song's page may still be waiting for its stream.
            if (mWebView != null) {
                mWebView.destroy();
            }
            mWebView = new WebView(ctx);

            defaultSSLSF = HttpsURLConnection.getDefaultSSLSocketFactory();

                // Only exceptions thrown while setting up and starting the load reach this catch.
                // Problems during loading are reported by onPageFinished.
                try{
                    loadPage(url);

                }catch (Exception e){
                    Toast.makeText(getBaseContext(),"try with auther song",Toast.LENGTH_SHORT).show();

                }

        }
    }
    /**
     * reset() returns the player to Idle from any state, which setDataSource requires. On
     * IOException the panel leaves its loading look.
     */
    void startMusic(String url)
    {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and playback begins in onPrepared. A new setDataSource
            // after reset drops any earlier source that was still preparing.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            showPlayFailed();
        }

        // The listener is set after prepareAsync. These calls run on the main thread, and the
        // player posts its prepared event to the looper of the thread that created it (the main
        // thread here), so the listener is in place before onPrepared can run.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                totaltime = mp.getDuration();
                SPSeekBar.setMax(mp.getDuration());
                SPProgressBar.setVisibility(View.GONE);
                progressDialog.dismiss();
                SPPlay.setImageResource(R.drawable.ic_pause_circle_filled_blue_24dp);
                SPPlay.setVisibility(View.VISIBLE);
                mp.start();
                startSeekBarThread();
            }
        });
    }

    /** Ends the loading look when no stream can be played: the dialog and loader go, play shows. */
    private void showPlayFailed() {
        // Safe to call when the dialog is not showing, as on the next and previous paths, which
        // never opened it.
        progressDialog.dismiss();
        SPProgressBar.setVisibility(View.GONE);
        SPPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open panel, then closes the drawer, and only then deals with the
        // page.
        if (slidingUpPanelLayout != null && (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))
        {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else if (drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else {
            Fragment f = getSupportFragmentManager().findFragmentByTag("MyFrag");
            // On the search page back never leaves directly; it shows the rating or exit dialog.
            // When the files fragment is showing, super pops it off the back stack.
            if (f == null || !f.isVisible())
            {
                // Trace on a fresh install: the counter defaults to 1, which is odd, so the exit
                // dialog shows and the counter becomes 2. The next press finds 2, which is even,
                // so the rating dialog shows and the counter becomes 3. Once the user has rated,
                // the exit dialog shows every time and the counter stops.
                if ((loadData(0) % 2 == 0) && (loadData(1) == 0)) {
                    showRateDialog();
                    saveData(loadData(0) + 1,0);
                } else if (loadData(1) == 0) {
                    showAdsNative(); // Show Dialog When Hit Back
                    saveData(loadData(0) + 1,0);
                } else {
                    showAdsNative(); // Hit Back To Show Ads
                }
            }
            else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // The more-apps and rate items both open the same store page held in APP_URL.
        if (id == R.id.more_apps) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL)));
        } else if (id == R.id.rate_us) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL)));

        } else if (id == R.id.share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "All Musics");
            String sAux = APP_URL;
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);

            startActivity(Intent.createChooser(sendIntent, "Share" ));
        }

        // Returning false leaves the tapped item unselected in the drawer.
        return false;
    }


    /**
     * Turns milliseconds into m:ss. For example, 125000 gives 2 minutes and 5 seconds, "2:05".
     * Minutes are never folded into hours, so 3725000 gives "62:05".
     */
    public String createTimeLabel(int time) {
        String timeLabel = "";
        int min = time / 1000 / 60;
        int sec = time / 1000 % 60;

        timeLabel = min + ":";
        if (sec < 10) timeLabel += "0";
        timeLabel += sec;

        return timeLabel;
    }


    /**
     * Prepares a source off the main thread, then starts playback on it. It shows the pause icon
     * and restarts the poll thread. onPostExecute runs even when prepare has thrown.
     */
    @SuppressLint("StaticFieldLeak")
    private class playSong extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(strings[0]);
                mediaPlayer.prepare();
            } catch (IOException e) {
                Log.d("iaminm", "Failed " + e.toString());
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            totaltime = mediaPlayer.getDuration();
            SPSeekBar.setMax(mediaPlayer.getDuration());
            SPProgressBar.setVisibility(View.GONE);
            SPPlay.setImageResource(R.drawable.ic_pause_circle_filled_blue_24dp);
            SPPlay.setVisibility(View.VISIBLE);
            mediaPlayer.start();
            startSeekBarThread();
        }
    }

    @Override
    public void onDestroy() {

        // The poll thread is stopped first, and setting the field to null makes any update it
        // already queued skip the released player.
        if (thread != null) {
            thread.interrupt();
        }
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Reset number of download clicks
        download_clic=0;

        super.onDestroy();

    }

    /**
     * activation == 1 shows a notice that can be dismissed. activation == 2 shows one that cannot
     * be cancelled, where the negative button ends the whole process. Any other value shows
     * nothing. The positive button opens appurl in both cases.
     */
    public void Showalert(int activation , String url , String appurl, String  yesbutton, String nobutton) {

        // In both variants Picasso loads url into the image in the background, so the dialog may
        // appear before its picture.
        if (activation == 1) {
            AlertDialog ad;
            ImageButton img;
            TextView textView;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);

            View view = LayoutInflater.from(this).inflate(R.layout.content_dialog_layout, null);
            img = view.findViewById(R.id.image);
            textView = view.findViewById(R.id.title);
            textView.setText("IMPORTANT MESSAGE!");

            Picasso.get().load(url).into(img);
            builder.setPositiveButton(yesbutton, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appurl)));
                        }
                    });
            builder.setNegativeButton(nobutton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setView(view);
            ad = builder.create();
            ad.show();
            // Dialog buttons exist only once the dialog has been shown, so the coloring has to
            // follow show().
            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#eb4d4b"));
            ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#eb4d4b"));
        } else if (activation == 2) {
            AlertDialog ad;
            ImageButton img;
            TextView textView;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);

            View view = LayoutInflater.from(this).inflate(R.layout.content_dialog_layout, null);
            img = view.findViewById(R.id.image);
            textView = view.findViewById(R.id.title);
            textView.setText("MPORTANT MESSAGE!");
            Picasso.get().load(url).into(img);
            builder.setPositiveButton(yesbutton, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appurl)));
                        }
                    });
            builder.setNegativeButton(nobutton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    System.exit(0);
                }
            });
            builder.setView(view);
            ad = builder.create();
            // Without cancel, back and taps outside do nothing. Only a button click closes this
            // dialog, and the positive one also opens appurl.
            ad.setCancelable(false);
            ad.show();
            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#eb4d4b"));
            ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#eb4d4b"));
        }
    }

    // Ads
    public Dialog mDialog;

    public Dialog dialogRating;

    /**
     * Builds a new rating dialog on each call, with no title and a full-width transparent window.
     * Its two buttons lead to RateDialogYesButton and RateDialogNoButton.
     */
    public void showRateDialog()
    {
        dialogRating = new Dialog(this);
        dialogRating.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRating.setContentView(R.layout.rate_dialog);
        dialogRating.getWindow().setBackgroundDrawableResource(R.drawable.bg_black_transparent);
        dialogRating.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cancelBtn = dialogRating.findViewById(R.id.btn_cancel);
        View yesBtn = dialogRating.findViewById(R.id.btn_rating);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialogYesButton(v);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialogNoButton(v);
            }
        });
        dialogRating.show();
    }

    /**
     * The rating is recorded first, so onBackPressed stops offering this dialog. Then the store
     * opens and this activity finishes.
     */
    public void RateDialogYesButton(View v) {
        UserRated();
        rateInStore();
        dialogRating.dismiss();
        finish();

    }

    /**
     * Declining to rate goes straight on to the exit dialog.
     */
    public void RateDialogNoButton(View v) {
        dialogRating.dismiss();
        showAdsNative();
    }



    /**
     * Tries the store app's market scheme first. If no activity can handle it, the same listing
     * opens in a browser.
     */
    public void rateInStore()
    {
        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + this.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            this.startActivity(i);
        }
        catch (ActivityNotFoundException e){
            this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * One exit dialog is kept per activity. On the first call initads builds it and shows it, and
     * the show below then applies to the already showing dialog.
     */
    public final void showAdsNative() {
        if (this.mDialog != null) {
            this.mDialog.show();

        } else {
            initads(); // If Dialog Is Empty Initialize Ads Again
            mDialog.show();

        }
    }


    /**
     * Builds the exit dialog around the static mAdView. The view tv_no calls close_app_yes, which
     * only dismisses the dialog. The view tv_yes calls close_app_no, which also finishes this
     * activity and every activity below it with the same affinity.
     */
    public void initads() {
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_warning_close_app, null);
        ad.setView(view);
        FrameLayout frameLayout = view.findViewById(R.id.native_ads);
        // addView throws if the view already has a parent. This call runs once per activity
        // because mDialog is reused afterwards.
        frameLayout.addView(mAdView);
        TextView yesButton = view.findViewById(R.id.tv_no);
        TextView noButton =view.findViewById(R.id.tv_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_app_yes(v);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_app_no(v);
            }
        });
        mDialog = ad.create();
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_black_transparent);
        mDialog.show();
    }

    public void close_app_yes(View v) {
        mDialog.dismiss();
    }

    public void close_app_no(View v) {
        mDialog.dismiss();
        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity.
        finishAffinity();
    }

    // Save Data
    public void saveData(int id,int rate){
        // Both keys are written together. idName counts back presses that opened a dialog, and
        // idrate marks that the user rated. onBackPressed only calls this while idrate is 0, so it
        // never clears a rating.
        SharedPreferences sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("idName",id);
        editor.putInt("idrate", rate);
        editor.apply();
    }

    // Load Data
    public int loadData(int a){
        SharedPreferences sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // a == 0 reads the counter, which defaults to 1, so the first back press on a fresh
        // install is odd and shows the exit dialog. Any other a reads the rated flag, which
        // defaults to 0.
        if(a == 0){
            return ( sharedPreferences.getInt("idName", 1 ));
        }
        else return( sharedPreferences.getInt("idrate", 0));
    }

    // Rated
    public void UserRated(){
        SharedPreferences sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Once this is 1, onBackPressed always takes its last branch, shows only the exit dialog
        // and stops advancing the counter.
        editor.putInt("idrate", 1);
        editor.apply();
    }

}
