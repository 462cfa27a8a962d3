/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor;

public class InfoItem {
    private final String name;
    private final String url;
    private final String thumbnailUrl;

    public InfoItem(String name, String url, String thumbnailUrl) {
        this.name = name;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
