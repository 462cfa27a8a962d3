package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.MusicDataSearch;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.MusicSearchFrag;

import java.io.File;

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
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.RVSearchDownload).performClick();
    }

    /** Asserts the only enqueued request: its address and its file in Downloads. */
    static void assertEnqueued(MainActivity main, String url, String title) throws Exception {
        App.waitUntil(() -> downloads(main).getRequestCount() > 0);
        assertEquals(1, downloads(main).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(main).getRequest((long) App.field(MusicSearchFrag.musicSearchFrag, "downloadID")));
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + title + "tubedownloader.mp3"));
    }

    static String audio(String id) throws Exception {
        return App.site().url() + "/googlevideo/videoplayback?v=" + id + "&mime=audio%2Fmp4";
    }

    @Test
    public void directIdDownloadsOnceThenSaysAlreadyDownloaded() throws Exception {
        MainActivity main = App.launch(App.site().url() + "/api/search?q=");
        RecyclerView list = SearchTest.search(main, "summer");

        downloadButton(list, 0);
        assertEnqueued(main, audio("vRock00001"), "Summer Rock Anthem");

        File downloaded = new File(App.downloads(), "Summer Rock Anthemtubedownloader.mp3");
        downloaded.createNewFile();
        downloadButton(list, 0);
        assertEquals("File Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads(main).getRequestCount());
    }

    @Test
    public void watchIdDownloadsTheExtractorStream() throws Exception {
        MainActivity main = App.launch("");
        downloadButton(SearchTest.search(main, "morning"), 0);

        assertEnqueued(main, audio("vJazz00002"), "Jazz Cafe Morning");
    }

    @Test
    public void simplePageResourcesAreInspectedAndOnlyAudioIsDownloaded() throws Exception {
        MainActivity main = App.launch("simple");
        downloadButton(SearchTest.search(main, "dreams"), 0);
        WebView page = (WebView) App.field(MusicSearchFrag.musicSearchFrag, "page");
        String watch = App.site().url() + "/watch?v=vOcea00006";
        assertEquals(watch, shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onLoadResource(page, watch);
        App.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MusicDataSearch));
        assertEquals(0, downloads(main).getRequestCount());

        shadowOf(page).getWebViewClient().onLoadResource(page, audio("vOcea00006"));
        assertEnqueued(main, audio("vOcea00006"), page.getTitle());
    }

    @Test
    public void panelDownloadTakesThePlayingResult() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = App.launch(App.site().url() + "/api/search?q=");
        main.findViewById(R.id.SlidingDownload).performClick();
        assertEquals("No Audio Selected", ShadowToast.getTextOfLatestToast());

        PlayTest.tap(main, SearchTest.search(main, "summer"), 1);
        main.findViewById(R.id.SlidingDownload).performClick();
        assertEnqueued(main, audio("vJazz00005"), "Summer Jazz Breeze");
        main.mediaPlayer.pause();
    }
}
