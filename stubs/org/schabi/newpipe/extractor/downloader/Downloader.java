/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.Collections;

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

public abstract class Downloader {
    public abstract Response execute(Request request) throws IOException, ReCaptchaException;

    public Response get(String url) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, Collections.emptyMap(), null));
    }
}
