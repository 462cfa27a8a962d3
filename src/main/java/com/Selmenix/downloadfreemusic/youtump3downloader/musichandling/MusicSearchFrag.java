/*
 * Runs a music search screen: a query from the search bar goes to one of three back ends chosen by
 * SplashActivity.APIUrl (a JSON search API through Volley, a scrape of the video site's results
 * page, or Searchtask), and each fills the shared arrayList that the adapter shows. A download
 * click turns the chosen row into a file address in one of three ways: as it stands, through
 * ExtractUrlTask's audio stream, or by loading the watch page in a hidden WebView and letting
 * MusicDataSearch threads sniff its resources. Every path ends in beginDownload, which queues the
 * file with the system DownloadManager. Banner and interstitial ads are set up with the views, and
 * every second click offers the interstitial.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.musichandling;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Selmenix.downloadfreemusic.youtump3downloader.MainActivity;
import com.Selmenix.downloadfreemusic.youtump3downloader.R;
import com.Selmenix.downloadfreemusic.youtump3downloader.asynctask.ExtractUrlTask;
import com.Selmenix.downloadfreemusic.youtump3downloader.asynctask.Searchtask;
import com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles.Utils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.stream.AudioStream;

/**
 * Serves as both the search bar's listener and the adapter's click listener, so the rows it fills
 * and the click positions it receives index the same arrayList.
 */
public class MusicSearchFrag extends Fragment implements MaterialSearchBar.OnSearchActionListener, MudicSearchAdapter.OnVideoListener {
    public static final String DIRECTORY_NAME = "";
    public static final String API = "YOUR_API_KEY";
    public static final String URL_SECOND_HALF = "&maxResults=25&type=video&key=";
    /**
     * Set to the current instance in onCreateView, so it is null until a view has been created and
     * points at the newest fragment after that.
     */
    public static MusicSearchFrag musicSearchFrag;
    public ProgressBar progressBar;
    /**
     * Guards the WebView sniffing path: loadPage and DownloadFromUrl set it to false,
     * onLoadResource reads it to stop starting inspections, and the first onVideoFound sets it to
     * true under a lock on this fragment.
     */
    public Boolean isVideoFound;
    /**
     * Holds the name from the winning onVideoFound; the main-thread runnable reads it from here
     * when it calls beginDownload.
     */
    public String Title;
    public InterstitialAd mInterstitialAd;
    /**
     * The process-wide default HTTPS socket factory as it was when the WebView was built; each
     * finished inspection sets it back as the default.
     */
    public SSLSocketFactory defaultSSLSF;
    /**
     * Id returned by the latest DownloadManager enqueue; each new download overwrites it.
     */
    long downloadID;
    /**
     * The one list the adapter displays; every search clears and refills it, and click positions
     * index into it.
     */
    ArrayList<SearchMusicModel> arrayList;
    MaterialSearchBar searchBar;
    RecyclerView recyclerView;
    RelativeLayout BannerLayout;
    AdView adView;
    MudicSearchAdapter mudicSearchAdapter;
    /**
     * Counts download clicks; at 2 it resets and the interstitial is offered, so the ad comes on
     * every second download click.
     */
    int searchCounter = 0;
    /**
     * The same every-second-click counter, kept separately for row clicks.
     */
    int listCounter = 0;
    /**
     * Null until the first JSON search creates it.
     */
    private RequestQueue mQueue;

    /**
     * WebView that is not added to the layout here; it only loads watch pages for the sniffing
     * path, and beginDownload stops it once a link is chosen.
     */
    private WebView page;


    public MusicSearchFrag() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // initViews has to run before any search, because it creates arrayList and the adapter
        // that every result path writes to.
        initViews(view);
        progressBar = view.findViewById(R.id.progressbar);
        // The WebView has to exist before any download click, since DownloadFromUrl and
        // beginDownload both use page.
        loadPage();
        musicSearchFrag = this;
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void initViews(View view) {
        searchBar = view.findViewById(R.id.searchBar);
        recyclerView = view.findViewById(R.id.RecyclerView);
        searchBar.setOnSearchActionListener(this);
        // The same instance goes to the adapter, and all later code changes it in place with clear
        // and add rather than assigning a new list.
        arrayList = new ArrayList<>();
        mudicSearchAdapter = new MudicSearchAdapter(arrayList, getContext(), this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mudicSearchAdapter);

        BannerLayout = view.findViewById(R.id.BannerLayour3);
        adView = new AdView(getContext());
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(SplashActivity.admob_banner_ad);
        // onAdLoaded makes BannerLayout visible once an ad arrives; a failed load leaves the
        // layout's visibility as it was.
        BannerLayout.addView(adView);
        MobileAds.initialize(getContext(), SplashActivity.admob_App_id);
        AdRequest request = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                BannerLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        adView.loadAd(request);

        // The interstitial is loaded now so it may be ready by the second click; the listener
        // below requests a fresh one after it is closed or leaves the app, because each loaded
        // interstitial serves one showing.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(SplashActivity.admob_interstitial_ad);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {

                super.onAdFailedToLoad(i);
            }
        });
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onSearchConfirmed(CharSequence text) {
        // The list is emptied and hidden behind the progress bar before the request goes out;
        // every back end below shows the list again when it finishes, whether it found rows or
        // not.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        arrayList.clear();
        mudicSearchAdapter.notifyDataSetChanged();

        // The branches are tested in order, so an APIUrl containing both "http" and "simple" takes
        // the JSON path; in that path APIUrl is the search address that the encoded query is
        // appended to.
        if (SplashActivity.APIUrl.contains("http")) {
            DoJsonReq(ConvertToUrl(text.toString()));
        } else if (SplashActivity.APIUrl.contains("simple")) {
            // Results page "1" is the only page ever requested.
            new YoutubeSearch().execute(text.toString(), "1");
        } else {
            // Any other APIUrl uses Searchtask; its items give the name for title, channel and
            // description, and the same thumbnail for both sizes.
            new Searchtask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(ListExtractor.InfoItemsPage<InfoItem> infoItemsPage) {
                    // A failed search gives null, and the list stays empty.
                    if (infoItemsPage != null) {
                        for (InfoItem item : infoItemsPage.getItems()) {
                            SearchMusicModel model = new SearchMusicModel(item.getName(), item.getUrl(), item.getName(), item.getThumbnailUrl(), item.getThumbnailUrl(), item.getName());
                            arrayList.add(model);
                        }
                    }
                    mudicSearchAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    super.onPostExecute(infoItemsPage);
                }
            }.execute(text.toString());
        }


    }

    /**
     * Fetches the search JSON and turns each element of its items array into a SearchMusicModel
     * whose VidID is the bare video id, not a watch address. Both the success and the error
     * listener hide the progress bar and show the list, so a failed or malformed reply ends in an
     * empty or partial list rather than a spinner that never stops.
     */
    public void DoJsonReq(String url) {
        // One queue serves every search of this screen.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getContext());
        }


        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("iamnurl", "URL IS: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without an items array throws here, before any row is added.
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            Log.d("iaminmwe", "Array Length is  " + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.d("iamnurls", " json array value = " + jsonArray.get(i).toString());
                            }
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject entry = (JSONObject) jsonArray.get(i);
                                String Title = entry.getJSONObject("snippet").getString("title");
                                Log.d("iaminmwe", Title);
                                // The id object is turned back into JSON text, and the video id is
                                // cut out of that text by character position.
                                String id = entry.getJSONObject("id").toString();
                                Log.d("iamnurlv", "jSONObject2 id value  = " + id);

                                Log.d("iaminmwe", "ID is : " + id);
                                int indexOfvedioID = id.indexOf("videoId");
                                // For the text {"kind":"x","videoId":"abc"}, indexOf("videoId") +
                                // 10 skips the seven letters of videoId and the three characters
                                // ":" to land on a, and indexOf("}") - 1 ends before the closing
                                // quote, leaving abc; this relies on videoId being the last key in
                                // the object.
                                id = id.substring(indexOfvedioID + 10, id.indexOf("}") - 1);
                                Log.d("iamnurlv", id);
                                Log.d("iaminmwe", "Index of videoId is  " + indexOfvedioID);
                                Log.d("iaminmwe", "ID is " + id);
                                String vedioTitle = entry.getJSONObject("snippet").getString("title");
                                String vedioDescription = entry.getJSONObject("snippet").getString("description");
                                String vedioChannelTitle = entry.getJSONObject("snippet").getString("channelTitle");
                                // Both the medium and the high thumbnail have to be present; a
                                // missing one throws, ends the loop, and keeps the rows already
                                // added.
                                String vedioThumbnails = entry.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                String vedioThumbnailsHigh = entry.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url");


                                Log.d("iaminmwe", "ID of " + i + ": " + id);
                                Log.d("iaminmwe", "Title " + i + ": " + vedioTitle);
                                Log.d("iaminmwe", "Channel " + i + ": " + vedioChannelTitle);
                                Log.d("iaminmwe", "Desc is " + i + ": " + vedioDescription);
                                Log.d("iaminmwe", "Thumbnail " + i + ": " + vedioThumbnails);
                                Log.d("iaminmwe", "Thumbnail High " + i + ": " + vedioThumbnailsHigh);

                                SearchMusicModel model = new SearchMusicModel(vedioTitle, id, vedioChannelTitle, vedioThumbnails, vedioThumbnailsHigh, vedioDescription);
                                arrayList.add(model);
                                // The adapter is notified after each row, so rows appear as they
                                // are parsed.
                                mudicSearchAdapter.notifyDataSetChanged();

                            }
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("iaminm", "onErrorResponse: " + error.toString());
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
// Add the request to the RequestQueue.
        mQueue.add(stringRequest);
    }

    /**
     * Percent-encodes the query and appends it to APIUrl; for example "lo fi" becomes APIUrl
     * followed by lo%20fi.
     */
    private String ConvertToUrl(String query) {
        query = Uri.encode(query);
        query = SplashActivity.APIUrl + query;
        return query;
    }

    /**
     * Picks how to get a file address from the row's VidID: a watch address is either loaded in
     * the WebView (scrape back end) or resolved by ExtractUrlTask to an audio stream, and anything
     * else is passed to beginDownload as it is. The row's title names the file in every case.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onDownloadClicked(final int position) {
        // The count rises before the ad check, so clicks 2, 4, 6 and so on each try the
        // interstitial; if it isn't loaded yet, that turn is skipped and counting starts over.
        searchCounter++;
        if (searchCounter == 2) {
            searchCounter = 0;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
        Toast.makeText(getContext(), "Preparing Download " + arrayList.get(position).getVideoTitle(), Toast.LENGTH_SHORT).show();
        String InternalVideoUrl = arrayList.get(position).getVidID();
        // Backslashes are stripped only from the address that is loaded; the test below looks at
        // the unstripped value.
        String finalInternalVideoUrl = InternalVideoUrl.replaceAll("\\\\", "");
        if (InternalVideoUrl.contains("watch?v=")) {
            if (SplashActivity.APIUrl.contains("simple")) {
                // The scrape back end stores full watch addresses, so here the page is loaded and
                // sniffed for its media link instead of being resolved by ExtractUrlTask.
                DownloadFromUrl(finalInternalVideoUrl);
            } else {
                new ExtractUrlTask() {
                    @Override
                    protected void onPostExecute(AudioStream audioStream) {
                        // A null stream means nothing is downloaded; the user is asked to pick
                        // another track.
                        if (audioStream == null) {
                            Toast.makeText(getContext(), "try with another music", Toast.LENGTH_SHORT).show();
                        } else {
                            // The title is read from the list when the task finishes, not at the
                            // moment of the click.
                            beginDownload(arrayList.get(position).getVideoTitle(), audioStream.getUrl());
                        }
                        super.onPostExecute(audioStream);
                    }
                }.execute(finalInternalVideoUrl);
            }
        } else {
            // JSON search rows hold a bare id, which beginDownload turns down because it isn't a
            // network address.
            beginDownload(arrayList.get(position).getVideoTitle(), finalInternalVideoUrl);
        }
    }

    @Override
    public void onButtonClicked(int buttonCode) {
    }

    @Override
    public void onViewClicked(final int position) {
        // Uses the same every-second-click rule as downloads, but first checks that the
        // interstitial exists.
        listCounter++;
        if (listCounter == 2) {
            listCounter = 0;
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        }
        // The clicked index and the whole list go to MainActivity.setSongData; requireNonNull
        // throws if the fragment is no longer attached to an activity.
        Log.i("iaminms", "Download Url is changed " + arrayList.get(position).getVidID());
        ((MainActivity) Objects.requireNonNull(getActivity())).setSongData(position, arrayList);
    }


    /**
     * Builds the hidden WebView with JavaScript and DOM storage turned on, and saves the current
     * default HTTPS socket factory. Its client starts a MusicDataSearch thread for each resource
     * the page loads while no media has been found, and the first thread to report a video starts
     * the download on the main thread.
     */
    private void loadPage() {

        page = new WebView(getContext());
        // Captured once here; onFinishedInspectingURL restores this value after every inspection.
        defaultSSLSF = HttpsURLConnection.getDefaultSSLSocketFactory();
        isVideoFound = false;
        WebSettings webSettings = page.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        page.setWebViewClient(new WebViewClient() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {

                Log.d("iaminm", "Download URL: video " + url);
                // The page address and title are read here on the WebView's thread and handed to
                // the inspection thread, since WebView methods must be called on the thread that
                // owns the view.
                String webpageUrl = view.getUrl();
                String webpageTitle = view.getTitle();


                // Inspect each loaded resource until a downloadable media link is found
                if (!isVideoFound) {
                    // Threads started before a find still run to the end; the locked check in
                    // onVideoFound makes their later reports return early.
                    MusicDataSearch subThread = new MusicDataSearch(getActivity(), url, webpageUrl, webpageTitle) {

                        @Override
                        public void onStartInspectingURL() {
                        }

                        @Override
                        public void onFinishedInspectingURL(boolean finished) {

                            // Runs after every inspection, whether it found media or not, and puts
                            // back the default factory saved in loadPage.
                            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSSLSF);

                        }

                        @Override
                        public void onVideoFound(String size, String type, final String link, final String name) {
                            // Several inspections run at once; only the first media found is downloaded.
                            synchronized (MusicSearchFrag.this) {
                                if (isVideoFound) {
                                    return;
                                }
                                isVideoFound = true;
                            }
                            String message = "Download name: video" + name + "\nlink:" + link + "\ntype:" + type + "\nsize:" + size;
                            Title = name;
                            Log.d("iaminm", message);

                            // beginDownload touches the WebView and shows toasts, so it is posted
                            // to the main thread; the runnable reads the Title field set just
                            // above.
                            MusicSearchFrag.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    beginDownload(Title, link);
                                }
                            });
                        }
                    };
                    subThread.start();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The newer callback forwards to the string form, so both API levels take the same
                // path, which here is the default behaviour.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }
        });
        page.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
            }
        });

    }


    /**
     * Resets the found flag before loading, so the new page's resources are inspected; the
     * download itself starts later, from onVideoFound.
     */
    @SuppressLint("StaticFieldLeak")
    public void DownloadFromUrl(String youtubeDwonloadUrl) {
        isVideoFound = false;
        page.loadUrl(youtubeDwonloadUrl);

    }

    /**
     * Queues downloadUrl with the system DownloadManager into the public Downloads folder under a
     * name built from title, unless a file of that name already exists or the address isn't http
     * or https. It first stops the WebView, so no more resources are sniffed once a link has been
     * chosen.
     */
    public void beginDownload(String title, String downloadUrl) {


        Log.e("iaminmd", "Directory started = " + downloadUrl);
        page.stopLoading();
        // The folder is built here to test for an existing file; mkdirs returns false when the
        // folder already exists, so the log line below also appears in that normal case.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS );

        if (folder.mkdirs()) {

        } else {
            Log.e("iaminm", "Directory not created");
        }

        // A separator in the title would name a folder, not the file.
        String fileName = title.replace('/', '_') + "tubedownloader.mp3";
        // Example: the title "A/B" gives A_Btubedownloader.mp3, and a second download of the same
        // title finds that file and stops with a toast.
        File outputFile = new File(folder, fileName);
        if (outputFile.exists()) {
            Toast.makeText(getContext(), "File Already Downloaded", Toast.LENGTH_SHORT).show();
        } else if (!URLUtil.isNetworkUrl(downloadUrl)) {
            // The download manager takes only http and https addresses, not a bare video id.
            Toast.makeText(getContext(), "try with another music", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Downloaded Started", Toast.LENGTH_SHORT).show();

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                    .setTitle(title)// Title of the Download Notification
                    .setDescription("Downloading")// Description of the Download Notification
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)// Visibility of the download Notification

                    .setAllowedOverMetered(true)
                    .setVisibleInDownloadsUi(true)
                    .setAllowedOverRoaming(true);
            // The destination below repeats the folder and name checked above, so the exists test
            // and the download use the same path; getActivity() must be attached at this point.
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

            downloadID = downloadManager.enqueue(request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    fileName));

        }


    }

    /**
     * Scrapes the video site's HTML results page for one query and page number, pairing the
     * thumbnail, title, description and channel lists by index. Results collect in found on the
     * background thread and only reach arrayList and the views in onPostExecute. doInBackground
     * always returns the empty message; errors are printed and leave found with whatever was added
     * before them.
     */
    private class YoutubeSearch extends AsyncTask<String, String, String> {
        String message = "";
        // Filled off the main thread, then handed to the adapter's list in onPostExecute.
        ArrayList<SearchMusicModel> found = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // params[0] is the query and params[1] the page number; "lo fi" with "1" gives
            // lo%20fi&page=1.
            String searchQuery = Uri.encode(params[0]) + "&page=" + params[1];
            // The video site's address is a setting, so that a run can point it at this machine.
            String site = System.getProperty("videosite.url", "https://www.youtube.com");
            String url = site + "/results?search_query=";

            String searchUrl = url + searchQuery;

            try {

                // Get HTML source code, once: a page without results lists nothing.
                Document doc = null;
                while (doc == null) {
                    URL pageUrl = new URL(searchUrl);
                    HttpURLConnection httpcon = (HttpURLConnection) pageUrl.openConnection();
                    // A desktop browser user agent is sent, so the page is requested as a desktop
                    // browser would request it.
                    httpcon.setRequestProperty("User-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4");
                    // The read timeout is one second; a slower reply throws IOException, and the
                    // search then shows no rows.
                    httpcon.setReadTimeout(1000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(httpcon.getInputStream())));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    reader.close();


                    doc = Jsoup.parse(stringBuilder.toString());
                }


                // Get the thumbnail
                Elements data = doc.select(".yt-thumb-simple");


                // Get the title
                Elements songTitle = doc.select(".yt-lockup-content");
                Elements desc = doc.select(".yt-lockup-description");
                Elements channelName = doc.select(".yt-lockup-byline  a");


                // Only iterate over as many results as every list has
                int[] arr = {data.size(), songTitle.size(), desc.size(), channelName.size()};
                // After sorting, arr[0] is the smallest count; with 20 thumbnails, 20 titles, 18
                // descriptions and 20 channels only 18 rows are read, so no get(i) goes past the
                // end of any list.
                Arrays.sort(arr);
                Log.e("zzzz", String.valueOf(arr[0]));
                for (int i = 0; i < arr[0]; i++) {


                    String thumbnailUrl = data.get(i).selectFirst("img").attr("src");
                    // When src doesn't start with https, the data-thumb attribute is used instead.
                    if (!(thumbnailUrl.substring(0, 5)).equals("https")) {
                        thumbnailUrl = data.get(i).selectFirst("img").attr("data-thumb");
                    }

                    String title = songTitle.get(i).selectFirst("h3 a").text();
                    String watchId = songTitle.get(i).selectFirst("h3 a").attr("href");
                    // The href starts with the nine characters /watch?v=, so "/watch?v=abc" leaves
                    // abc.
                    watchId = watchId.substring(9);
                    String channel = channelName.get(i).text();
                    String desc1 = desc.get(i).text();
                    // Rows whose thumbnail still lacks https, and playlist links that contain
                    // &list=, are skipped.
                    if (thumbnailUrl.contains("https")) {
                        if (!(watchId.contains("&list="))) {
                            // The stored VidID is a full watch address, which sends download
                            // clicks down the WebView path.
                            SearchMusicModel model = new SearchMusicModel(title, site + "/watch?v=" + watchId, channel, thumbnailUrl, thumbnailUrl, desc1);
                            found.add(model);

                        }


                    }


                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return message;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so the list and the views are changed only here; results
            // are added to whatever the list holds at this moment.
            arrayList.addAll(found);
            mudicSearchAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            super.onPostExecute(result);
        }
    }

}
