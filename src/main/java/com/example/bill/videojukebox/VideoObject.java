package com.example.bill.videojukebox;

/**
 * One row: a video, or a playlist with the index it starts at.
 */
public class VideoObject {
    public String title;
    public String videoId;
    /**
     * The thumbnail's URL.
     */
    public String thumbnail;
    public String startIndex;

    public VideoObject(String title, String videoId, String thumbnail) {
        this.title = title;
        this.videoId = videoId;
        this.thumbnail = thumbnail;
    }

    public VideoObject(String title, String videoId, String thumbnail, String startIndex) {
        this(title, videoId, thumbnail);
        this.startIndex = startIndex;
    }
}
