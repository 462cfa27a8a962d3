/*
 * Runs a YouTube search in the background for the first argument, limited to the videos content
 * filter, and returns only the first page of results. Extraction or network failures are printed
 * and give null, so callers must handle a null page.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.asynctask;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.search.SearchExtractor;

public class Searchtask extends AsyncTask<String, String, ListExtractor.InfoItemsPage<InfoItem>> {
    @Override
    public ListExtractor.InfoItemsPage<InfoItem> doInBackground(String... string) {
        SearchExtractor extractor;
        ListExtractor.InfoItemsPage<InfoItem> results = null;
        List<String> contentFilter = new ArrayList<>();
        contentFilter.add("videos");
        try {
            // The empty string is passed as the sort filter.
            extractor = ServiceList.YouTube.getSearchExtractor(string[0], contentFilter, "");
            extractor.fetchPage();
            results = extractor.getInitialPage();
        } catch (ExtractionException | IOException e) {
            e.printStackTrace();
        }

        return results;
    }


}
