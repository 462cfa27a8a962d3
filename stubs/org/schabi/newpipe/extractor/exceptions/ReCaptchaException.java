/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor.exceptions;

public class ReCaptchaException extends ExtractionException {
    /**
     * URL joins the message; NewPipe's has getUrl.
     */
    public ReCaptchaException(String message, String url) {
        super(message + ": " + url);
    }
}
