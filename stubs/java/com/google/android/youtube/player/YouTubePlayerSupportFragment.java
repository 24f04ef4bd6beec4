/*
 * Stand-in for the YouTube Android Player API's player fragment. The real player is a renderer
 * that can't run here: this one shows, as text, what it was last asked to play.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String nowPlaying = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(nowPlaying);
        return view;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                show("video " + videoId);
            }

            @Override
            public void loadPlaylist(String playlistId, int startIndex, int timeMillis) {
                show("playlist " + playlistId + " from " + startIndex);
            }
        }, false);
    }

    private void show(String what) {
        nowPlaying = what;
        if (getView() != null) {
            ((TextView) getView()).setText(what);
        }
    }
}
