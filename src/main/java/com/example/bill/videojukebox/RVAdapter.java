/*
 * Binds VideoObject entries to rows inflated from a layout id given at construction. It reads from
 * the list passed in, which its owner changes in place before notifying the adapter. Each bind
 * fills the holder's text views, starts a DownloadImageTask for the thumbnail, and passes
 * typeOfMedia on to the holder.
 */
package com.example.bill.videojukebox;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<VideoPlaylistViewHolder> {

    /**
     * The owner's list is kept by reference, not copied, so getItemCount and binding always
     * reflect its current contents.
     */
    public List<VideoObject> videos;
    private String typeOfMedia;
    private final int layout;

    RVAdapter(List<VideoObject> videos, String typeOfMedia, int layout){
        this.videos = videos;
        this.typeOfMedia = typeOfMedia;
        this.layout = layout;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public VideoPlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new VideoPlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoPlaylistViewHolder videoPlaylistViewHolder, int i) {
        videoPlaylistViewHolder.getTitle().setText(videos.get(i).title);
        videoPlaylistViewHolder.getVideoId().setText(videos.get(i).videoId);
        //load thumbnail
        new DownloadImageTask(videoPlaylistViewHolder).execute(new String[]{videos.get(i).thumbnail});
        videoPlaylistViewHolder.setTypeOfMedia(typeOfMedia);
        videoPlaylistViewHolder.getPhotoUrl().setText(videos.get(i).thumbnail);
        try {
            // Any exception from setting the start index is swallowed, so the rest of the row
            // stays bound.
            videoPlaylistViewHolder.getStartIndex().setText(videos.get(i).startIndex);
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

}
