/*
 * run always calls onStartInspectingURL first and, unless a runtime exception other than
 * ClassCastException escapes, onFinishedInspectingURL last. onVideoFound is called between them
 * only for a media type. All three callbacks run on this background thread, so a subclass must
 * hand any UI work to the main thread itself. One thread inspects one address and opens a single
 * connection.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.musichandling;

import android.app.Activity;
import android.util.Log;

import com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Inspects one resource that a page loaded, with the platform's certificate checks (the caller
 * restores its socket factory in onFinishedInspectingURL). Only the response headers are
 * read: an audio or video content type reports the resource through onVideoFound, named after the
 * page title.
 */
public abstract class MusicDataSearch extends Thread {
    private final String url;
    private final String pageTitle;

    public MusicDataSearch(Activity activity, String url, String pageUrl, String pageTitle) {
        this.url = url;
        this.pageTitle = pageTitle;
    }

    @Override
    public void run() {
        onStartInspectingURL();
        Utils.usePlatformCertificateChecking();
        boolean finished = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            String type = connection.getContentType();
            // The raw header text, or null when the server sends none; it is passed on unparsed.
            String size = connection.getHeaderField("Content-Length");
            connection.disconnect();
            // The prefix test is case-sensitive and ignores parameters, so "audio/mp4; codecs=x"
            // matches and "Audio/mp4" does not. A missing header gives null and is skipped.
            if (type != null && (type.startsWith("audio") || type.startsWith("video"))) {
                onVideoFound(size, type, url, pageTitle);
            }
            // Set only when the headers were read, so a page that is not media still counts as
            // finished, while a connection or certificate failure does not.
            finished = true;
        } catch (IOException | ClassCastException e) {
            Log.d("iaminm", "Not inspected " + url + ": " + e.toString());
        }
        onFinishedInspectingURL(finished);
    }

    public abstract void onStartInspectingURL();

    public abstract void onVideoFound(String size, String type, String link, String name);

    public abstract void onFinishedInspectingURL(boolean finished);
}
