/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor.linkhandler;

public class LinkHandler {
    private final String url;

    /**
     * Keeps no id or original URL, unlike NewPipe's.
     */
    public LinkHandler(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
