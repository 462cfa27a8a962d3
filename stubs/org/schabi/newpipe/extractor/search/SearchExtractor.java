/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor.search;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

/** Reads the site's results page: one item per result with its title, watch URL and thumbnail. */
public class SearchExtractor extends ListExtractor<InfoItem> {
    private final StreamingService service;
    private final String query;
    private final List<InfoItem> items = new ArrayList<>();

    public SearchExtractor(StreamingService service, String query) {
        this.service = service;
        this.query = query;
    }

    /**
     * Each call fetches again; NewPipe's fetchPage does nothing once fetched.
     */
    public void fetchPage() throws IOException, ExtractionException {
        Response response = NewPipe.getDownloader().get(service.getBaseUrl() + "/results?search_query="
                + URLEncoder.encode(query, "UTF-8"));
        if (response.responseCode() != 200) {
            throw new ExtractionException("Search failed with HTTP " + response.responseCode());
        }
        items.clear();
        for (Element result : Jsoup.parse(response.responseBody()).select(".yt-lockup")) {
            Element link = result.selectFirst(".yt-lockup-content h3 a");
            Element thumbnail = result.selectFirst(".yt-thumb-simple img");
            if (link != null) {
                items.add(new InfoItem(link.text(), service.getBaseUrl() + link.attr("href"),
                        thumbnail == null ? null : thumbnail.attr("src")));
            }
        }
    }

    /**
     * Returns the single fetched page; NewPipe's search extractor also offers a next page.
     */
    public InfoItemsPage<InfoItem> getInitialPage() {
        return new InfoItemsPage<>(items);
    }
}
