/*
 * Holds one search result as six strings; only the title, the id or address, and the medium
 * thumbnail have getters here.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.musichandling;

public class SearchMusicModel {

    String VideoTitle,VidID,VideoChannelName,VideoThumbnailUrl,VideoDescription,VideoThumbnailUrlHigh;

    public String getVideoTitle() {
        return VideoTitle;
    }

    public String getVidID() {
        return VidID;
    }

    public String getVideoThumbnailUrl() {
        return VideoThumbnailUrl;
    }

    /**
     * Arguments come in this order: title, id or watch address, channel, medium thumbnail, high
     * thumbnail, description; none of them is checked.
     */
    public SearchMusicModel(String videoTitle, String vidID, String videoChannelName, String videoThumbnailUrl, String videoThumbnailUrlHigh, String videoDescription) {
        VideoTitle = videoTitle;
        VidID = vidID;
        VideoChannelName = videoChannelName;
        VideoThumbnailUrl = videoThumbnailUrl;
        VideoThumbnailUrlHigh=videoThumbnailUrlHigh;
        VideoDescription=videoDescription;
    }


}
