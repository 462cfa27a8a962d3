/*
 * Checks playback end to end under Robolectric. Each test launches the main activity, fills its
 * result list through SearchTest.search and starts a row. It then compares what the shadowed media
 * player was given, and what the sliding panel shows, against fixed values. The @Before hook makes
 * every source three minutes long, so the time labels have known targets. The static helpers read
 * that state from the activity's views and its mediaPlayer field. tap needs the list already
 * filled, because it clicks a bound row and then blocks until playback starts.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Runs before each test. MediaInfo(180000, 0) gives every data source a length of 180000 ms
     * (3:00) and no preparation delay, so preparing needs no wait.
     */
    @Before
    public void everySourceIsThreeMinutesLong() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Taps the row; returns once the player has been prepared and started. */
    static void tap(MainActivity main, RecyclerView list, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be bound. App.waitUntil then holds until the player reports that it is playing.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        App.waitUntil(() -> main.mediaPlayer.isPlaying());
    }

    static DataSource source(MainActivity main) {
        // The DataSource the shadow holds from the player's setDataSource call. The tests compare
        // it with DataSource.toDataSource of the expected URL.
        return shadowOf(main.mediaPlayer).getDataSource();
    }

    static int image(MainActivity main, int id) {
        // Gives the resource id that the ImageView's current drawable was built from, so icon
        // checks compare R.drawable ids rather than drawable objects.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void directUrlResultPlaysAndPanelControlsWork() throws Exception {
        // Launched with the search API address from App.site(). "summer" then gives two rows,
        // Summer Rock Anthem and Summer Jazz Breeze (see SearchTest), which the next and previous
        // checks below walk through.
        MainActivity main = App.launch(App.site().url() + "/api/search?q=");
        RecyclerView list = SearchTest.search(main, "summer");
        // The stream address expected for row 0. Row 1's address differs only in the video id, as
        // the jazz check below shows.
        String first = App.site().url() + "/googlevideo/videoplayback?v=vRock00001&mime=audio%2Fmp4";

        tap(main, list, 0);
        assertEquals(DataSource.toDataSource(first), source(main));
        assertEquals("Summer Rock Anthem", text(main, R.id.SlidingTitle));
        // After a tap the panel must open to EXPANDED, with the pause icon shown and the progress
        // bar gone, because playback is already running.
        App.settlePanel(main, PanelState.EXPANDED);
        assertEquals(R.drawable.ic_pause_circle_filled_blue_24dp, image(main, R.id.SlidingPlay));
        assertEquals(View.GONE, main.findViewById(R.id.SlidingProgressBar).getVisibility());
        // Moving the main looper on by 65 s moves the player's position with it. 65 s is shown as
        // minutes and seconds, 1:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        App.waitUntil(() -> text(main, R.id.SlidingStartingTime).equals("1:05"));

        // The play button toggles. The first click must pause and show the play icon, and the
        // second must resume.
        main.findViewById(R.id.SlidingPlay).performClick();
        assertFalse(main.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled_blue_24dp, image(main, R.id.SlidingPlay));
        main.findViewById(R.id.SlidingPlay).performClick();
        assertTrue(main.mediaPlayer.isPlaying());

        SeekBar seekBar = main.findViewById(R.id.SlidingSeekbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Each frame moves Robolectric's clock, and with it the player's position: none may move it here.
        Duration frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        seek.onStartTrackingTouch(seekBar);
        // 120000 ms with fromUser true is the drag target, so the player must land at 2:00. The
        // remaining label is the 180000 ms length minus that, 60000 ms, shown as 1:00.
        seek.onProgressChanged(seekBar, 120000, true);
        seek.onStopTrackingTouch(seekBar);
        App.waitUntil(() -> text(main, R.id.SlidingStartingTime).equals("2:00"));
        assertEquals("1:00", text(main, R.id.SlidingRemainingTime));
        // The saved frame delay is put back, so frames advance the clock again for the rest of the
        // test.
        ShadowChoreographer.setFrameDelay(frameDelay);

        // On row 0, previous does not move: it shows a toast and playback goes on.
        main.findViewById(R.id.SlidingPrev).performClick();
        assertEquals("Already Playing 1st Song", ShadowToast.getTextOfLatestToast());
        assertTrue(main.mediaPlayer.isPlaying());

        // Next from row 0 goes to row 1, whose address carries vJazz00005 in place of vRock00001.
        main.findViewById(R.id.SlidingNext).performClick();
        App.waitUntil(() -> main.mediaPlayer.isPlaying());
        assertEquals("Summer Jazz Breeze", text(main, R.id.SlidingTitle));
        assertEquals(DataSource.toDataSource(first.replace("vRock00001", "vJazz00005")), source(main));
        // With two rows, next on the last row wraps to row 0. A further next and previous must
        // then land back on row 0's address.
        main.findViewById(R.id.SlidingNext).performClick();
        App.waitUntil(() -> main.mediaPlayer.isPlaying());
        assertEquals("Summer Rock Anthem", text(main, R.id.SlidingTitle));
        main.findViewById(R.id.SlidingNext).performClick();
        App.waitUntil(() -> main.mediaPlayer.isPlaying());
        main.findViewById(R.id.SlidingPrev).performClick();
        App.waitUntil(() -> main.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(first), source(main));

        // The arrow collapses the panel and flips to the up icon. Tapping the title expands the
        // panel again and flips the arrow back down.
        main.findViewById(R.id.SlidingArrow).performClick();
        App.settlePanel(main, PanelState.COLLAPSED);
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, image(main, R.id.SlidingArrow));
        main.findViewById(R.id.SlidingTitle).performClick();
        App.settlePanel(main, PanelState.EXPANDED);
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, image(main, R.id.SlidingArrow));
        main.mediaPlayer.pause();
    }

    @Test
    public void watchResultPlaysTheM4aStreamOfTheExtractor() throws Exception {
        // Launched with an empty string and the query "ballad". Row 0 must play the audio/mp4
        // stream whose address carries vRock00003.
        MainActivity main = App.launch("");
        RecyclerView list = SearchTest.search(main, "ballad");

        tap(main, list, 0);
        assertEquals(DataSource.toDataSource(App.site().url() + "/googlevideo/videoplayback?v=vRock00003&mime=audio%2Fmp4"), source(main));

        // After 200 ms, onDestroy is called directly and the main looper is idled, so any work it
        // posts runs before the test ends.
        Thread.sleep(200);
        main.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void simpleResultPlaysInterceptedAudioWithoutRange() throws Exception {
        // In this run a tap does not start the player at once. It loads the row's watch page into
        // the activity's mWebView, read through App.field, and playback begins only once the
        // page's audio request is intercepted.
        MainActivity main = App.launch("simple");
        RecyclerView list = SearchTest.search(main, "rain");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebView page = (WebView) App.field(main, "mWebView");
        assertEquals(App.site().url() + "/watch?v=vPian00004", shadowOf(page).getLastLoadedUrl());

        String audio = App.site().url() + "/googlevideo/videoplayback?v=vPian00004&mime=audio%2Fmp4";
        WebViewClient client = shadowOf(page).getWebViewClient();
        // onPageFinished is replayed by hand, because Robolectric's WebView loads no page. The
        // WebView must still be alive afterwards for the interception that follows.
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(shadowOf(page).wasDestroyCalled());
        // WebView calls shouldInterceptRequest off the main thread. So the first audio request
        // (bytes 0-4095, rn=1) is issued from a fresh thread, which is joined before the wait for
        // playback.
        Thread webViewThread = new Thread(() -> client.shouldInterceptRequest(page, request(audio + "&range=0-4095&rn=1")));
        webViewThread.start();
        webViewThread.join();
        App.waitUntil(() -> main.mediaPlayer.isPlaying());
        // The player must be given the audio address with the range and rn parameters dropped,
        // meaning the bare stream rather than the 0-4095 slice.
        assertEquals(DataSource.toDataSource(audio), source(main));

        // Five seconds later a second slice (4096-8191, rn=2) arrives. It must not restart
        // playback, so the player is still playing and its position has not fallen below 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        client.shouldInterceptRequest(page, request(audio + "&range=4096-8191&rn=2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mediaPlayer.isPlaying());
        assertTrue(main.mediaPlayer.getCurrentPosition() >= 5000);
        main.mediaPlayer.pause();
    }

    /**
     * A minimal WebResourceRequest for the interception calls. Only getUrl carries data; the other
     * methods report a GET from a subframe with no redirect, gesture or headers.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
