/*
 * Shows a list of videos, fetched as a JSON array from a fixed URL, in a RecyclerView.
 * onCreateView creates the VIDEOS list and the adapter that reads that same list object, then
 * fills it from a background task. resetVideos fetches again and reports removals, insertions and
 * moves to the adapter by comparing old and new video ids. Both methods change VIDEOS in place,
 * and onCreateView must run before resetVideos or getFirst.
 */
package com.example.bill.videojukebox;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;

public class PlaylistTabFragment extends Fragment {

    private ArrayList<VideoObject> VIDEOS;
    private RVAdapter RV_ADAPTER;

    /**
     * Each array element needs title, videoId, thumbnail and startAt strings. A failed request
     * makes ConnectionObject return "", so the JSONArray constructor throws and the list comes
     * back empty. An element missing a key ends the loop with only the elements before it.
     */
    public ArrayList<VideoObject> getVideosFromDatabase() {
        ArrayList<VideoObject> v = new ArrayList<VideoObject>();

        ConnectionObject connOb = new ConnectionObject("http://media-presets.example/showPresetsAndroid.php");
        try {
            // get() blocks the calling thread until the request task finishes.
            String result = (String) connOb.execute().get();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); ++i) {
                String titleString = jsonArray.getJSONObject(i).getString("title");
                String videoIdString = jsonArray.getJSONObject(i).getString("videoId");
                String thumbString = jsonArray.getJSONObject(i).getString("thumbnail");
                String startIndex = jsonArray.getJSONObject(i).getString("startAt");
                VideoObject videoObject = new VideoObject(titleString, videoIdString, thumbString, startIndex);
                v.add(videoObject);
            }
        } catch (Exception e) {}
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);

        RecyclerView rv = rootView.findViewById(R.id.rv_recycler_view);
        rv.setHasFixedSize(true);

        VIDEOS = new ArrayList<>();
        RV_ADAPTER = new RVAdapter(VIDEOS, "playlist", R.layout.item);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        rv.setAdapter(RV_ADAPTER);
        rv.setLayoutManager(llm);

        // Loaded off the UI thread, on the thread pool: getVideosFromDatabase waits on a task of
        // the serial executor that execute() would queue behind this one.
        new AsyncTask<Object, Object, ArrayList<VideoObject>>() {
            @Override
            protected ArrayList<VideoObject> doInBackground(Object... params) {
                return getVideosFromDatabase();
            }

            @Override
            protected void onPostExecute(ArrayList<VideoObject> videos) {
                // Removing the list from itself empties it in place, so the adapter, which holds
                // this same list, sees the new contents.
                VIDEOS.removeAll(VIDEOS);
                VIDEOS.addAll(videos);
                RV_ADAPTER.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }

    /**
     * Blocks its caller on the network just as getVideosFromDatabase does. It then reports the
     * change to the adapter in three steps: removals, insertions, then moves into the new order.
     */
    public void resetVideos() {
        //get list of old video ids
        ArrayList<VideoObject> oldVideos = new ArrayList<>();
        // This copy is taken before VIDEOS is cleared, because removals are notified at the
        // positions the rows had in the old list.
        oldVideos.addAll(VIDEOS);
        ArrayList<String> oldVideoIds = new ArrayList<>();
        for (int i = 0; i < oldVideos.size(); ++i) {
            oldVideoIds.add(oldVideos.get(i).videoId);
        }

        VIDEOS.removeAll(VIDEOS);
        VIDEOS.addAll(getVideosFromDatabase());

        //get list of new video ids
        ArrayList<String> newVideoIds = new ArrayList<>();
        for (int i = 0; i < VIDEOS.size(); ++i) {
            newVideoIds.add(VIDEOS.get(i).videoId);
        }

        //check if old video ids != new video ids. If so, add/delete/change order
        ArrayList<String> videoIdsThatWereAdded = new ArrayList<>();
        videoIdsThatWereAdded.addAll(newVideoIds);
        videoIdsThatWereAdded.removeAll(oldVideoIds);

        ArrayList<String> videoIdsThatWereRemoved = new ArrayList<>();
        videoIdsThatWereRemoved.addAll(oldVideoIds);
        videoIdsThatWereRemoved.removeAll(newVideoIds);

        // Walks the removed ids from last to first.
        for (int i = videoIdsThatWereRemoved.size() - 1; i >= 0; --i) {
            for (int j = 0; j < oldVideos.size(); ++j) {
                if (oldVideos.get(j).videoId == videoIdsThatWereRemoved.get(i)) {
                    RV_ADAPTER.notifyItemRemoved(j);
                }
            }
        }

        for (int i = 0; i < videoIdsThatWereAdded.size(); ++i) {
            for (int j = 0; j < VIDEOS.size(); ++j) {
                if (VIDEOS.get(j).videoId == videoIdsThatWereAdded.get(i)) {
                    RV_ADAPTER.notifyItemInserted(j);
                }
            }
        }

        // Old order with removed ids dropped and added ids at their new positions, as the
        // notifications above left the rows; for the example above that is [b,c,d].
        ArrayList<String> oldVideoOrder = new ArrayList<>();
        oldVideoOrder.addAll(oldVideoIds);
        oldVideoOrder.removeAll(videoIdsThatWereRemoved);
        // Added ids come in newVideoIds order, so every id before an insert position is already in
        // the list, and the index never exceeds its size.
        for (int i = 0; i < videoIdsThatWereAdded.size(); ++i) {
            oldVideoOrder.add(newVideoIds.indexOf(videoIdsThatWereAdded.get(i)), videoIdsThatWereAdded.get(i));
        }

        // Continuing the example, VIDEOS [c,b,d] is compared with [b,c,d]. At i=0, c is found at
        // oldIndex 1 and moved to 0, giving [c,b,d] and notifyItemMoved(1,0). After that the
        // remaining positions match.
        for (int i = 0; i < VIDEOS.size(); ++i) {
            if (!VIDEOS.get(i).videoId.equals(oldVideoOrder.get(i))) {
                //video id that should be at this position: VIDEOS.get(i).videoId
                //current position of video at this position : oldVideoOrder.indexOf(VIDEOS.get(i).videoId)
                int oldIndex = oldVideoOrder.indexOf(VIDEOS.get(i).videoId);
                // Mirrors the adapter's row move in oldVideoOrder, so later positions are compared
                // against the order the adapter now shows.
                oldVideoOrder.add(i, oldVideoOrder.remove(oldIndex));
                RV_ADAPTER.notifyItemMoved(oldIndex, i);
            }
        }
    }

    /**
     * Needs at least one loaded video, since get(0) throws on an empty list.
     */
    public VideoObject getFirst() {
        return VIDEOS.get(0);
    }
}
