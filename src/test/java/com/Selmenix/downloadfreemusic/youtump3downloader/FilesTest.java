/*
 * Tests the downloaded-files screen. Before each test, four files are created in Downloads, the
 * app is launched with an empty API URL, and the files screen is opened from the menu. Only names
 * ending in "tubedownloader.mp3" are expected in the list, sorted by name, so "Summer Rock
 * Anthem.mp3" is left out. Rows play when tapped. Next and the end of a track move through the
 * list in order and wrap around. A long press deletes or shares, and back returns to the search
 * fragment.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles.ViewMusicFrag;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.MusicSearchFrag;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    MainActivity main;
    File first;
    File last;

    @Before
    public void threeDownloadsAndAnotherFile() throws Exception {
        // Every source lasts 180000 ms (3 minutes), so idling 181 s lets one track finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        for (String name : new String[] {"Piano Rain Studytubedownloader.mp3", "Jazz Cafe Morningtubedownloader.mp3",
                "Summer Rock Anthemtubedownloader.mp3", "Summer Rock Anthem.mp3"}) {
            new File(App.downloads(), name).createNewFile();
        }
        // first is row 0 and last is row 2 of the sorted list.
        first = new File(App.downloads(), "Jazz Cafe Morningtubedownloader.mp3");
        last = new File(App.downloads(), "Summer Rock Anthemtubedownloader.mp3");
        main = App.launch("");
        openFiles();
    }

    void openFiles() {
        shadowOf(main).clickMenuItem(R.id.files);
        // Idling commits the fragment transaction the menu tap started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView list() {
        return main.findViewById(R.id.RVFiles);
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Each row must be laid out; an off-screen row gives a null holder.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.RVFilesTitle)).getText().toString());
        }
        return titles;
    }

    void assertPlaying(File file) {
        // The shadow stores its source as a DataSource, so the file URI is converted the same way
        // before comparing.
        assertEquals(DataSource.toDataSource(Uri.fromFile(file).toString()), shadowOf(main.mediaPlayer).getDataSource());
        assertTrue(main.mediaPlayer.isPlaying());
    }

    /** Long-presses the row and picks Delete (0), Share (1) or Cancel (2). */
    void longPress(int row, int item) {
        list().findViewHolderForAdapterPosition(row).itemView.performLongClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsDownloadsSortedAndPlaysThemInTurn() {
        assertEquals(Arrays.asList("Jazz Cafe Morningtubedownloader.mp3", "Piano Rain Studytubedownloader.mp3",
                "Summer Rock Anthemtubedownloader.mp3"), titles());

        // Tapping row 2 plays last. Next wraps from index 2 to 0, playing first. After 181 s the
        // track ends and play moves from 0 to 1, the piano file.
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertPlaying(last);
        main.findViewById(R.id.SlidingNext).performClick();
        assertPlaying(first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertPlaying(new File(App.downloads(), "Piano Rain Studytubedownloader.mp3"));
        main.mediaPlayer.pause();
    }

    @Test
    public void longPressDeletesOrSharesAndBackLeaves() {
        // Share on row 0 should start a chooser around a send intent whose stream is a
        // FileProvider URI under the "downloads" path, with the space encoded as %20.
        longPress(0, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://" + main.getPackageName() + ".fileprovider/downloads/Jazz%20Cafe%20Morningtubedownloader.mp3"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the app chosen in the chooser open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Delete on row 0 removes the file, names it in a toast and shrinks the list from 3 rows
        // to 2.
        longPress(0, 0);
        assertFalse(first.exists());
        assertEquals("Jazz Cafe Morningtubedownloader.mp3 Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list().getAdapter().getItemCount());

        // Opening the files screen again keeps a single back-stack entry tagged "MyFrag", so one
        // back press returns to MusicSearchFrag.
        openFiles();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyFrag") instanceof ViewMusicFrag);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentMain) instanceof MusicSearchFrag);
    }
}
