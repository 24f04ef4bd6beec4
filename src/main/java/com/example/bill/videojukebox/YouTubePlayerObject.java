/*
 * Holds one process-wide object through which the player, its fragment, and the now-playing id,
 * media type and start index are shared between classes. It only stores references and creates no
 * player. setYouTubePlayer and setYouTubePlayerSupportFragment must be called before any code uses
 * the matching getters, which return null until then.
 */
package com.example.bill.videojukebox;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YouTubePlayerObject {
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerSupportFragment youTubePlayerSupportFragment;

    private String nowPlayingVideoId;
    private String nowPlayingTypeOfMedia;
    /**
     * Kept as the text read from a row's start index view, not parsed to a number.
     */
    private String nowPlayingStartIndex;

    /**
     * Created when the class is initialized, so getInstance always returns this same object and
     * never null.
     */
    private static final YouTubePlayerObject INSTANCE = new YouTubePlayerObject();

    public static YouTubePlayerObject getInstance() {
        return INSTANCE;
    }

    public void setYouTubePlayer(YouTubePlayer ytp) {
        this.youTubePlayer = ytp;
    }
    public YouTubePlayer getYouTubePlayer() { return this.youTubePlayer; }

    public void setYouTubePlayerSupportFragment(YouTubePlayerSupportFragment youTubePlayerSupportFragment) {
        this.youTubePlayerSupportFragment = youTubePlayerSupportFragment;
    }
    public YouTubePlayerSupportFragment getYouTubePlayerSupportFragment() { return this.youTubePlayerSupportFragment; }

    public void setNowPlayingVideoId(String videoId) { this.nowPlayingVideoId = videoId; }
    public String getNowPlayingVideoId() { return this.nowPlayingVideoId; }

    public void setNowPlayingTypeOfMedia(String typeOfMedia) { this.nowPlayingTypeOfMedia = typeOfMedia; }
    public String getNowPlayingTypeOfMedia() { return this.nowPlayingTypeOfMedia; }

    public void setNowPlayingStartIndex(String startIndex) { this.nowPlayingStartIndex = startIndex; }
    public String getNowPlayingStartIndex() { return this.nowPlayingStartIndex; }
}
