/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor.linkhandler;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

public abstract class LinkHandlerFactory {
    public abstract String getId(String url) throws ParsingException;

    public abstract String getUrl(String id) throws ParsingException;

    public abstract boolean onAcceptUrl(String url) throws ParsingException;

    public LinkHandler fromUrl(String url) throws ParsingException {
        if (url == null || !onAcceptUrl(url)) {
            throw new ParsingException("URL not accepted: " + url);
        }
        return new LinkHandler(getUrl(getId(url)));
    }
}
