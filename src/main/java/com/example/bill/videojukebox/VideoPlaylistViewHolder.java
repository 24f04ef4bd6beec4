/*
 * Binds one row of a media list, a single video or a playlist as set through setTypeOfMedia, and
 * wires its four buttons to actions on that row. Play hands the row's id to the player held by the
 * YouTubePlayerObject singleton and records it there as now playing. Add, delete and move-up each
 * build a PostObject from the row's id, photo url, title and a server endpoint picked by media
 * type, then execute it. Handlers read the views and typeOfMedia when clicked, so both must be set
 * before any click.
 */
package com.example.bill.videojukebox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoPlaylistViewHolder extends RecyclerView.ViewHolder {
    /**
     * Every handler compares this against "video" and "playlist". With any other value, including
     * null, play only records the now-playing fields, add posts with an empty url, and delete and
     * move-up send nothing.
     */
    private String typeOfMedia;
    private ImageView thumbnail;
    /**
     * The handlers read the id, photo url and start index back from these views' text when
     * clicked, so the views also carry the row's data.
     */
    private TextView title, videoId, photoUrl, startIndex;
    /**
     * Field initializers run right after super(itemView), so itemView is already set here. If the
     * row layout lacks one of these ids, the field is null, and the try around that button's
     * listener swallows the exception, leaving the button unwired.
     */
    private Button playButton = itemView.findViewById(R.id.playVideo);
    private Button addButton = itemView.findViewById(R.id.addVideo);
    private Button deleteButton = itemView.findViewById(R.id.deleteVideo);
    private Button moveUpButton = itemView.findViewById(R.id.moveUp);

    VideoPlaylistViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        videoId = itemView.findViewById(R.id.videoId);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        photoUrl = itemView.findViewById(R.id.photoUrl);
        startIndex = itemView.findViewById(R.id.startIndex);

        try {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This code runs when clicked, outside the constructor's try blocks, so an
                    // exception thrown here is not caught by them.
                    YouTubePlayerObject.getInstance().getYouTubePlayerSupportFragment().getView().setVisibility(View.VISIBLE);
                    YouTubePlayerObject youTubePlayerObject = YouTubePlayerObject.getInstance();

                    if (typeOfMedia == "video") {
                        youTubePlayerObject.getYouTubePlayer().loadVideo(videoId.getText().toString());
                    } else if (typeOfMedia == "playlist") {
                        // Starts the playlist at the item given by the startIndex text, 0 ms into
                        // it. The text must parse as an int: "3" starts at item 3, and an empty
                        // view throws NumberFormatException.
                        youTubePlayerObject.getYouTubePlayer().loadPlaylist(videoId.getText().toString(), Integer.parseInt(startIndex.getText().toString()), 0);
                    }
                    // These three setters run for any media type and store what was played on the
                    // shared object for other code to read. The start index is stored as raw text.
                    youTubePlayerObject.setNowPlayingVideoId(videoId.getText().toString());
                    youTubePlayerObject.setNowPlayingTypeOfMedia(typeOfMedia);
                    youTubePlayerObject.setNowPlayingStartIndex(startIndex.getText().toString());
                }
            });
        } catch (Exception e) {
            // Don't you dare error out
        }

        try {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String addUrl = "";
                    if (typeOfMedia == "video") {
                        addUrl = "http://media-host.example/addToVideos.php";
                    } else if (typeOfMedia == "playlist") {
                        addUrl = "http://media-host.example/addToPresets.php";
                    }

                    // Arguments are the row's id, photo url and title, then the chosen endpoint
                    // and the media type.
                    PostObject postObject = new PostObject(videoId.getText().toString(), photoUrl.getText().toString(), title.getText().toString(), addUrl, typeOfMedia);
                    postObject.execute();

                    SearchDialog searchDialog = new SearchDialog().getInstance();
                    searchDialog.closeDialogBox();
                }
            });
        } catch (Exception e) {
            // Don't you dare error out
        }

        try {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeOfMedia == "video") {
                        // Delete and move-up post the same row values as add, differing only in
                        // the endpoint picked by type.
                        PostObject postObject = new PostObject(videoId.getText().toString(), photoUrl.getText().toString(), title.getText().toString(), "http://media-host.example/deleteVideo.php", typeOfMedia);
                        postObject.execute();
                    } else if (typeOfMedia == "playlist") {
                        PostObject postObject = new PostObject(videoId.getText().toString(), photoUrl.getText().toString(), title.getText().toString(), "http://media-host.example/deletePreset.php", typeOfMedia);
                        postObject.execute();
                    }
                }
            });
        } catch (Exception e) {
            // Don't you dare error out
        }

        try {
            moveUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeOfMedia == "video") {
                        PostObject postObject = new PostObject(videoId.getText().toString(), photoUrl.getText().toString(), title.getText().toString(), "http://media-host.example/moveUp.php", typeOfMedia);
                        postObject.execute();
                    } else if (typeOfMedia == "playlist") {
                        PostObject postObject = new PostObject(videoId.getText().toString(), photoUrl.getText().toString(), title.getText().toString(), "http://media-host.example/movePresetUp.php", typeOfMedia);
                        postObject.execute();
                    }
                }
            });
        } catch (Exception e) {
            // Don't you dare error out
        }
    }

    public void setTypeOfMedia(String typeOfMedia) {
        this.typeOfMedia = typeOfMedia;
    }

    public String getTypeOfMedia() {
        return typeOfMedia;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getVideoId() {
        return videoId;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public TextView getPhotoUrl() {
        return photoUrl;
    }

    public TextView getStartIndex() {
        return startIndex;
    }
}
