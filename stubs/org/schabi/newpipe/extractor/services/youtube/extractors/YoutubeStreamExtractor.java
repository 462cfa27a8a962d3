/*
 * Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor), which no registry here serves:
 * only the members this app calls, reading the video site through the Downloader given to NewPipe.init.
 * The site is the address in the system property "videosite.url" (see VideoSite).
 */
package org.schabi.newpipe.extractor.services.youtube.extractors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.LinkHandler;
import org.schabi.newpipe.extractor.stream.AudioStream;

/** Reads a watch page: each audio element names one stream, its format and its address. */
public class YoutubeStreamExtractor {
    private final LinkHandler linkHandler;
    private final List<AudioStream> audioStreams = new ArrayList<>();

    /**
     * The service argument is ignored in this stub, while NewPipe's extractor keeps it.
     */
    public YoutubeStreamExtractor(StreamingService service, LinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    public void fetchPage() throws IOException, ExtractionException {
        Response response = NewPipe.getDownloader().get(linkHandler.getUrl());
        if (response.responseCode() != 200) {
            throw new ExtractionException("Watch page failed with HTTP " + response.responseCode());
        }
        audioStreams.clear();
        for (Element audio : Jsoup.parse(response.responseBody()).select("audio[data-format]")) {
            MediaFormat format = MediaFormat.getFromSuffix(audio.attr("data-format"));
            if (format != null) {
                audioStreams.add(new AudioStream(audio.attr("src"), format));
            }
        }
    }

    /**
     * This returns the list that fetchPage fills, which is empty before it runs, whereas NewPipe's
     * extractor throws if the page was not fetched.
     */
    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }
}
