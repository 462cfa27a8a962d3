/*
 * Covers the download paths end to end. Search results from the VideoSite server are downloaded by
 * tapping row buttons, and the enqueued request is checked through Robolectric's DownloadManager
 * shadow. The tests cover ids from the search API, watch ids (empty API URL), the "simple" mode
 * where a hidden WebView's resources are inspected by MusicDataSearch, and the sliding panel's
 * button. A file named title plus "tubedownloader.mp3" in Downloads blocks a second request for
 * that title.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.MusicDataSearch;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.MusicSearchFrag;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    static ShadowDownloadManager downloads(MainActivity main) {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static void downloadButton(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be on screen.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.RVSearchDownload).performClick();
    }

    /** Asserts the only enqueued request: its address and its file in Downloads. */
    static void assertEnqueued(MainActivity main, String url, String title) throws Exception {
        // The request can be enqueued from background work, so the test waits for one and then
        // demands exactly one.
        App.waitUntil(() -> downloads(main).getRequestCount() > 0);
        assertEquals(1, downloads(main).getRequestCount());
        // The request is found by the downloadID the fragment kept, which ties the check to the
        // fragment's own request. The reflected value must be a Long for the cast to unbox.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(main).getRequest((long) App.field(MusicSearchFrag.musicSearchFrag, "downloadID")));
        assertEquals(url, request.getUri().toString());
        // Only the end of the path is compared, because the absolute storage root differs between
        // runs.
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + title + "tubedownloader.mp3"));
    }

    static String audio(String id) throws Exception {
        // The address the VideoSite server gives for an id's audio stream, with the mime value
        // URL-encoded.
        return App.site().url() + "/googlevideo/videoplayback?v=" + id + "&mime=audio%2Fmp4";
    }

    @Test
    public void directIdDownloadsOnceThenSaysAlreadyDownloaded() throws Exception {
        // Points the app's API URL at the server's search endpoint, so results carry ids the app
        // downloads directly.
        MainActivity main = App.launch(App.site().url() + "/api/search?q=");
        RecyclerView list = SearchTest.search(main, "summer");

        downloadButton(list, 0);
        assertEnqueued(main, audio("vRock00001"), "Summer Rock Anthem");

        File downloaded = new File(App.downloads(), "Summer Rock Anthemtubedownloader.mp3");
        // An empty file with the expected name is enough for the second tap to report the download
        // as already present without enqueuing.
        downloaded.createNewFile();
        downloadButton(list, 0);
        assertEquals("File Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads(main).getRequestCount());

        // With ids=bare the server's results give no downloadable stream, so the tap only shows a
        // toast.
        MainActivity bare = App.launch(App.site().url() + "/api/search?ids=bare&q=");
        downloadButton(SearchTest.search(bare, "jazz cafe"), 0);
        assertEquals("try with another music", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads(main).getRequestCount());
    }

    @Test
    public void watchIdDownloadsTheExtractorStream() throws Exception {
        // With an empty API URL, the first "morning" result is expected to enqueue the vJazz00002
        // audio stream.
        MainActivity main = App.launch("");
        downloadButton(SearchTest.search(main, "morning"), 0);

        assertEnqueued(main, audio("vJazz00002"), "Jazz Cafe Morning");
        downloadButton(SearchTest.search(main, "birds"), 0);
        // The failure toast arrives after background work, so the test polls for it; the "birds"
        // result gives no stream and the count stays at 1.
        App.waitUntil(() -> "try with another music".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, downloads(main).getRequestCount());
    }

    /** An https address on this machine whose certificate no authority has signed, serving audio. */
    static String untrustedAudio() throws Exception {
        File store = File.createTempFile("site", ".p12");
        // keytool refuses an existing empty keystore file, so only the unique temp path is kept.
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-alias", "site")
                .inheritIO().start().waitFor();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(store, "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source mean the defaults; only the server's key matters
        // here.
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which is read back for the returned address.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mp4");
            // A length of -1 sends no body. MusicDataSearch reads only headers, so the audio
            // content type alone would count.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/audio.m4a";
    }

    @Test
    public void simplePageResourcesAreInspectedAndOnlyAudioIsDownloaded() throws Exception {
        // The "simple" API URL makes the download tap load the result's watch page in the
        // fragment's hidden WebView.
        MainActivity main = App.launch("simple");
        downloadButton(SearchTest.search(main, "dreams"), 0);
        WebView page = (WebView) App.field(MusicSearchFrag.musicSearchFrag, "page");
        String watch = App.site().url() + "/watch?v=vOcea00006";
        assertEquals(watch, shadowOf(page).getLastLoadedUrl());

        // Neither call may lead to a download. The watch page is not media, and the untrusted
        // https audio fails the certificate check and is not reported.
        shadowOf(page).getWebViewClient().onLoadResource(page, watch);
        shadowOf(page).getWebViewClient().onLoadResource(page, untrustedAudio());
        // Waits until no MusicDataSearch thread is alive, so both inspections have ended before
        // the count is checked.
        App.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MusicDataSearch));
        assertEquals(0, downloads(main).getRequestCount());

        // Audio from the VideoSite server passes inspection and is enqueued under the page title.
        shadowOf(page).getWebViewClient().onLoadResource(page, audio("vOcea00006"));
        // Robolectric's page title is the page address, whose separators the file name cannot hold.
        assertEnqueued(main, audio("vOcea00006"), watch.replace('/', '_'));
    }

    @Test
    public void panelDownloadTakesThePlayingResult() throws Exception {
        // Every media source reports 180000 ms, so the player can prepare and play without real
        // files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = App.launch(App.site().url() + "/api/search?q=");
        main.findViewById(R.id.SlidingDownload).performClick();
        // Nothing has been played yet, so the panel button has no result to download.
        assertEquals("No Audio Selected", ShadowToast.getTextOfLatestToast());

        // Row 1 of the "summer" results, "Summer Jazz Breeze", is played, and the panel download
        // takes it.
        PlayTest.tap(main, SearchTest.search(main, "summer"), 1);
        main.findViewById(R.id.SlidingDownload).performClick();
        assertEnqueued(main, audio("vJazz00005"), "Summer Jazz Breeze");

        // A played downloaded file is not a search result, so the panel button reports no audio
        // and nothing new is enqueued.
        new File(App.downloads(), "Piano Rain Studytubedownloader.mp3").createNewFile();
        shadowOf(main).clickMenuItem(R.id.files);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) main.findViewById(R.id.RVFiles)).findViewHolderForAdapterPosition(0).itemView.performClick();
        main.findViewById(R.id.SlidingDownload).performClick();
        assertEquals("No Audio Selected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads(main).getRequestCount());
        main.mediaPlayer.pause();
    }
}
