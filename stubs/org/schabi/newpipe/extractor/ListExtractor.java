/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor;

import java.util.List;

public abstract class ListExtractor<R extends InfoItem> {
    /**
     * Items only; NewPipe's page also has next page and errors.
     */
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;

        public InfoItemsPage(List<T> items) {
            this.items = items;
        }

        public List<T> getItems() {
            return items;
        }
    }
}
