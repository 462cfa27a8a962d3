/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor;

/**
 * Only two of NewPipe's formats exist here.
 */
public enum MediaFormat {
    M4A("m4a"),
    WEBMA("webm");

    public final String name;

    MediaFormat(String name) {
        this.name = name;
    }

    public static MediaFormat getFromSuffix(String suffix) {
        for (MediaFormat format : values()) {
            if (format.name.equals(suffix)) {
                return format;
            }
        }
        return null;
    }
}
