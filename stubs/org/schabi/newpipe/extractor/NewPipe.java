/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.Localization;

public final class NewPipe {
    private static Downloader downloader;

    private NewPipe() {
    }

    /**
     * Localization is ignored here, unlike NewPipe, which stores it.
     */
    public static void init(Downloader d, Localization localization) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }
}
