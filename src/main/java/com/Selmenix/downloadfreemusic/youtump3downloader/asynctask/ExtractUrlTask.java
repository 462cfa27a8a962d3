/*
 * Runs off the main thread to turn the string it is given into an audio stream. The string is
 * wrapped in a link handler that accepts anything unchanged, a YouTube stream extractor fetches
 * the page, and the last stream whose format name contains m4a is returned. The handler, extractor
 * and stream are also kept in static fields, so they reflect only the most recent run.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.linkhandler.LinkHandler;
import org.schabi.newpipe.extractor.linkhandler.LinkHandlerFactory;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.stream.AudioStream;

public class ExtractUrlTask extends AsyncTask<String, String, AudioStream> {
    public static LinkHandler linkHandler;
    public static YoutubeStreamExtractor youtubeStreamExtractor;
    public static AudioStream Stream;

    @Override
    protected AudioStream doInBackground(String... strings) {
        // Each call starts afresh, so a failed extraction returns null rather than the extractor
        // or the stream of an earlier video.
        youtubeStreamExtractor = null;
        Stream = null;
        // Every method returns its input as is, so fromUrl yields a handler whose URL and id are
        // both strings[0], with no format check.
        final LinkHandlerFactory linkHandlerFactory = new LinkHandlerFactory() {
            @Override
            public String getUrl(String s) throws ParsingException {
                return s;
            }

            @Override
            public boolean onAcceptUrl(String s) throws ParsingException {
                return true;
            }

            @Override
            public String getId(String s) throws ParsingException {
                return s;
            }
        };
        try {
            linkHandler = linkHandlerFactory.fromUrl(strings[0]);
        } catch (ParsingException e) {
            linkHandler = null;
        }
        if (linkHandler != null)
            youtubeStreamExtractor = new YoutubeStreamExtractor(ServiceList.YouTube, linkHandler);
        if (youtubeStreamExtractor != null) {
            try {
                youtubeStreamExtractor.fetchPage();
                // Later matches overwrite earlier ones, so with formats m4a, webm, m4a the third
                // stream wins.
                for (AudioStream audioStream : youtubeStreamExtractor.getAudioStreams()) {
                    Log.e("zii ", audioStream.getFormat().name);
                    if (audioStream.getFormat().name.contains("m4a"))
                        Stream = audioStream;
                }
            } catch (Exception e) {
                // Failures are logged and swallowed; Stream keeps any m4a match found before the
                // exception, or null.
                Log.e("zii er", e.toString());
            }

        }


        return Stream;
    }
}
