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
    public String photoId;
    public String startIndex;

    public VideoObject(String title, String videoId, String photoId) {
        this.title = title;
        this.videoId = videoId;
        this.photoId = photoId;
    }

    public VideoObject(String title, String videoId, String photoId, String startIndex) {
        this(title, videoId, photoId);
        this.startIndex = startIndex;
    }
}
