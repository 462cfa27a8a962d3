/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor;

import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import org.schabi.newpipe.extractor.search.SearchExtractor;

public class StreamingService {
    public SearchExtractor getSearchExtractor(String query, List<String> contentFilter, String sortFilter)
            throws ExtractionException {
        return new SearchExtractor(this, query);
    }

    /**
     * Read from a system property; NewPipe's YouTube service has a fixed one.
     */
    public String getBaseUrl() {
        return System.getProperty("videosite.url", "https://www.youtube.com");
    }
}
