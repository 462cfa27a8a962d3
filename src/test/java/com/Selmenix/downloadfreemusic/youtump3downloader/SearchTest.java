/*
 * Tests the search screen with the three launch arguments the play tests also use. Each test types
 * queries through search and reads the bound rows' titles with titles. It compares them with
 * expected lists, including queries that must give no rows. PlayTest reuses search to fill the
 * list before it taps a row.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Types the query into the search bar, confirms it, and waits for the list to show. */
    static RecyclerView search(MainActivity main, String query) {
        MaterialSearchBar searchBar = main.findViewById(R.id.searchBar);
        RecyclerView list = main.findViewById(R.id.RecyclerView);
        View progress = main.findViewById(R.id.progressbar);
        searchBar.setText(query);
        // onEditorAction runs the field's editor-action listener with the search action, which
        // starts the search. The wait needs both states, because the list alone may still be
        // visible from the previous search.
        searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.waitUntil(() -> list.getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE);
        return list;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Every row must have a bound view holder, or findViewHolderForAdapterPosition returns
        // null. The lists here hold at most two rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            titles.add(((TextView) row.itemView.findViewById(R.id.RVSearchTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void searchApiBackEndListsMatchesAndEmptyReplyHidesProgress() throws Exception {
        MainActivity main = App.launch(App.site().url() + "/api/search?q=");

        assertEquals(Arrays.asList("Summer Rock Anthem", "Summer Jazz Breeze"), titles(search(main, "summer")));
        // The words may match in another order: "cafe jazz" finds Jazz Cafe Morning.
        assertEquals(Arrays.asList("Jazz Cafe Morning"), titles(search(main, "cafe jazz")));
        assertEquals(0, search(main, "nothing here").getAdapter().getItemCount());
    }

    @Test
    public void simpleBackEndReadsResultsPage() throws Exception {
        MainActivity main = App.launch("simple");

        assertEquals(Arrays.asList("Piano Rain Study", "Ocean Piano Dreams"), titles(search(main, "piano")));
        assertEquals(0, search(main, "nothing here").getAdapter().getItemCount());
    }

    @Test
    public void extractorBackEndListsSearchItems() throws Exception {
        MainActivity main = App.launch("");

        assertEquals(Arrays.asList("Summer Rock Anthem", "Rock Ballad Night"), titles(search(main, "rock")));
        // Points the site at port 1 on the loopback address, where the request is expected to
        // fail. The same query must then give an empty list rather than an error.
        System.setProperty("videosite.url", "http://127.0.0.1:1");
        assertEquals(0, search(main, "rock").getAdapter().getItemCount());
        App.site();
    }
}
