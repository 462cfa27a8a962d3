/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor.exceptions;

public class ParsingException extends ExtractionException {
    public ParsingException(String message) {
        super(message);
    }
}
