/*
 * Lists downloaded tracks and shows a banner ad. onCreateView builds an empty list, its adapter
 * and the ad. Each onResume clears the list and rescans the public Downloads folder for files
 * ending in tubedownloader.mp3, sorted by title, so new or deleted files show up when the fragment
 * returns. A tapped row hands the whole list and its position to the hosting MainActivity.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Selmenix.downloadfreemusic.youtump3downloader.MainActivity;
import com.Selmenix.downloadfreemusic.youtump3downloader.R;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.SplashActivity;
import com.android.volley.RequestQueue;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.apache.commons.text.StringEscapeUtils;

public class ViewMusicFrag extends Fragment implements ViewMusicAdapter.OnVideoListener{

    RecyclerView rv;
    ArrayList<ViewMusicModel> viewMusicModelArrayList;
    ViewMusicAdapter viewMusicAdapter;
    AdView adView;
    RelativeLayout BannerLayout;
    private RequestQueue mQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.content_show_downloadedfragmnet, container, false);
        loadAds(v);
        rv = v.findViewById(R.id.RVFiles);
        viewMusicModelArrayList = new ArrayList<>();
        // The adapter and fragment share this list object, so clearing and refilling it in
        // onResume changes what the adapter shows without a new adapter.
        viewMusicAdapter = new ViewMusicAdapter(viewMusicModelArrayList,getContext(), this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(viewMusicAdapter);


        return v;
    }

    @SuppressLint("ResourceAsColor")
    private void loadAds(View v) {
        BannerLayout = v.findViewById(R.id.BannerLayour2);
        adView = new AdView(getContext());
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        adView.setAdSize(AdSize.SMART_BANNER);
        // The ad unit and app ids come from static fields on SplashActivity.
        adView.setAdUnitId(SplashActivity.admob_banner_ad);
        BannerLayout.addView(adView);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), SplashActivity.admob_App_id);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The banner is shown once an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner layout keeps the visibility its layout gives it until an ad loads; a
                // failed load leaves it that way.
                BannerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {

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
        // Start loading the ad in the background.
        adView.loadAd(adRequest);


    }

    @Override
    public void onResume() {
        // Clearing first keeps a rescan from adding each file a second time.
        viewMusicModelArrayList.clear();
        getVideosFromStorage();
        viewMusicAdapter.notifyDataSetChanged();
        super.onResume();
    }


    private void getVideosFromStorage() {
        // The path is built from the external storage root, not the app's own storage. mkdir
        // creates only the last folder, and its result is ignored.
        File target = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

        if (!target.exists())
            target.mkdir();

        Log.d("iaminm", "RootPath:" + target.getAbsolutePath());

        // If the folder still isn't a directory, the list stays empty.
        if (target.isDirectory()) {
            File[] listFile = target.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // The match is on the lowercased name, so "Song-TubeDownloader.MP3" is
                    // included too.
                    return name.toLowerCase().endsWith("tubedownloader.mp3");
                }
            });

            // listFiles returns null when the directory can't be read
            if (listFile == null) {
                return;
            }

            Log.d("iaminm", "Size: " + listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                // length / 1024 is integer division, giving whole kilobytes before dividing by
                // 1024.0. A 1,572,864-byte file gives 1536 / 1024.0 = "1.50". The size is only
                // logged.
                String filesize = String.format("%.2f", listFile[i].length() / 1024 / 1024.0);


                Log.d("iaminm", "FileName:" + listFile[i].getName());
                Log.d("iaminm", "FileSize:" + filesize + " MB");
                Log.d("iaminm", "FilePath:" + listFile[i].getAbsolutePath());

                Uri uri = Uri.fromFile(listFile[i]);

                // The title is the file name with Java escape sequences such as \n turned into
                // characters. The URI is a file URI, which the adapter turns back into a path.
                viewMusicModelArrayList.add(new ViewMusicModel(StringEscapeUtils.unescapeJava(listFile[i].getName()), uri));
                Log.d("FilesThis","Name " +  listFile[i].getName());
            }


            Collections.sort(viewMusicModelArrayList, new Comparator<ViewMusicModel>() {
                @Override
                public int compare(ViewMusicModel n1, ViewMusicModel n2) {

                    // String.compareTo is case-sensitive, so "Zed" sorts before "abc".
                    return n1.Title.compareTo(n2.Title);
                }
            });


                    // onResume notifies the adapter again right after this scan returns.
                    viewMusicAdapter.notifyDataSetChanged();



        }
    }


    @Override
    public void onPlayClicked(int position) {
        ((MainActivity)Objects.requireNonNull(getActivity())).setSongData(viewMusicModelArrayList,position);
    }

}
