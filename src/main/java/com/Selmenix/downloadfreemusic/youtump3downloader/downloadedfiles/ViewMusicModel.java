/*
 * Holds a track's display title and its file URI; package-visible fields let the fragment's sort
 * read Title directly.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles;

import android.net.Uri;

public class ViewMusicModel {
    String Title;
    Uri videoUri;

    public String getTitle() {
        return Title;
    }


    public Uri getVideoUri() {
        return videoUri;
    }



    public ViewMusicModel(String title, Uri videoUri) {

        Title = title;
        this.videoUri = videoUri;

    }
}
