/*
 * Stand-in for the YouTube Android Player API, which no registry here serves: only the members the
 * app calls, with that API's signatures. See YouTubePlayerSupportFragment.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void loadPlaylist(String playlistId, int startIndex, int timeMillis);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }
}
