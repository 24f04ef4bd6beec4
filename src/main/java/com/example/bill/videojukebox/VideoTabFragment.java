/*
 * Shows the video list in a RecyclerView and keeps it in step with the server.
 * getVideosFromDatabase fetches a JSON array through ConnectionObject and turns each entry's
 * title, videoId and thumbnail into a VideoObject. onCreateView runs that fetch once in the
 * background and fills the list. resetVideos reloads the list and tells the adapter which rows
 * were removed, inserted and moved, rather than redrawing everything. VIDEOS is the list handed to
 * the adapter, so after onCreateView it is only changed in place, never reassigned.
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

public class VideoTabFragment extends Fragment {
    private ArrayList<VideoObject> VIDEOS;
    private RVAdapter RV_ADAPTER;

    /**
     * Blocks the calling thread in get() until ConnectionObject finishes. Any failure (network, a
     * result that is not a JSON array, a missing key) ends the loop and returns the entries parsed
     * so far, possibly none.
     */
    public ArrayList<VideoObject> getVideosFromDatabase() {
        ArrayList<VideoObject> v = new ArrayList<>();

        //Establish Connection
        ConnectionObject connOb = new ConnectionObject("http://media-host.example/showVideosAndroid.php");
        try {
            String result = (String) connOb.execute().get();

            //Get JSON information
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                String titleString = jsonArray.getJSONObject(i).getString("title");
                String videoIdString = jsonArray.getJSONObject(i).getString("videoId");
                String thumbString = jsonArray.getJSONObject(i).getString("thumbnail");

                VideoObject videoObject = new VideoObject(titleString, videoIdString, thumbString);
                v.add(videoObject);
            }
        } catch (Exception e) {
            //Don't you fucking error out
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);

        RecyclerView rv = rootView.findViewById(R.id.rv_recycler_view);
        rv.setHasFixedSize(true);
        VIDEOS = new ArrayList<>();
        RV_ADAPTER = new RVAdapter(VIDEOS, "video", R.layout.item);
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
                // Runs on the UI thread. Calling removeAll with the list itself empties it, and
                // the whole set is redrawn because old and new rows are not compared here.
                VIDEOS.removeAll(VIDEOS);
                VIDEOS.addAll(videos);
                RV_ADAPTER.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }

    /**
     * Fetches synchronously on the calling thread, then diffs old and new ids. It notifies the
     * adapter in three passes: removals, then insertions, then moves. VIDEOS must already exist,
     * so onCreateView has to run first.
     */
    public void resetVideos() {
        ArrayList<VideoObject> oldVideos = new ArrayList<>();
        oldVideos.addAll(VIDEOS);
        ArrayList<String> oldVideoIds = new ArrayList<>();
        for (int i = 0; i < oldVideos.size(); i++){
            oldVideoIds.add(oldVideos.get(i).videoId);
        }

        VIDEOS.removeAll(VIDEOS);
        VIDEOS.addAll(getVideosFromDatabase());

        ArrayList<String> newVideoIds = new ArrayList<>();
        for (int i = 0; i < VIDEOS.size(); i++){
            newVideoIds.add(VIDEOS.get(i).videoId);
        }

        ArrayList<String> videoIdsThatWereAdded = new ArrayList<>();
        videoIdsThatWereAdded.addAll(newVideoIds);
        videoIdsThatWereAdded.removeAll(oldVideoIds);

        ArrayList<String> videoIdsThatWereRemoved = new ArrayList<>();
        videoIdsThatWereRemoved.addAll(oldVideoIds);
        videoIdsThatWereRemoved.removeAll(newVideoIds);

        // Removed ids keep old-list order, so walking them backwards notifies higher positions
        // first and every earlier old index stays valid. With old [a,b,c,d] and removed [b,d],
        // position 3 goes, then position 1.
        for (int i = videoIdsThatWereRemoved.size() - 1; i >= 0; i--) {
            for (int j = 0; j < oldVideos.size(); j++) {
                if (oldVideos.get(j).videoId == videoIdsThatWereRemoved.get(i)) {
                    RV_ADAPTER.notifyItemRemoved(j);
                }
            }
        }

        // Added ids keep new-list order, so positions are notified in ascending order and each one
        // is already final. With new [x,d,y,e] and added [d,e], inserts are at 1, then 3.
        for (int i = 0; i < videoIdsThatWereAdded.size(); i++) {
            for (int j = 0; j < VIDEOS.size(); j++) {
                if (VIDEOS.get(j).videoId == videoIdsThatWereAdded.get(i)) {
                    RV_ADAPTER.notifyItemInserted(j);
                }
            }
        }

        // The rows as the notifications above left them: old ids with the removals dropped and the
        // additions at their new positions. Example: old [c,a,b], new [b,d,c] gives added [d],
        // removed [a], order [c,d,b]. Compared with [b,d,c], index 0 differs, so b moves up from 2
        // to 0, giving [b,c,d]; then d moves up from 2 to 1.
        ArrayList<String> oldVideoOrder = new ArrayList<>();
        oldVideoOrder.addAll(oldVideoIds);
        oldVideoOrder.removeAll(videoIdsThatWereRemoved);
        for (int i = 0; i < videoIdsThatWereAdded.size(); i++) {
            oldVideoOrder.add(newVideoIds.indexOf(videoIdsThatWereAdded.get(i)), videoIdsThatWereAdded.get(i));
        }

        // Both lists now hold the same ids, and positions before i already match, so indexOf finds
        // the wanted id at or after i. Moving it into slot i mirrors notifyItemMoved, which keeps
        // oldVideoOrder tracking the adapter's current order.
        for (int i = 0; i < VIDEOS.size(); i++) {
            if (!VIDEOS.get(i).videoId.equals(oldVideoOrder.get(i))) {
                int oldIndex = oldVideoOrder.indexOf(VIDEOS.get(i).videoId);
                oldVideoOrder.add(i, oldVideoOrder.remove(oldIndex));
                RV_ADAPTER.notifyItemMoved(oldIndex, i);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, for example before the first
     * background load finishes or after a failed fetch.
     */
    public VideoObject getFirst() {
        return VIDEOS.get(0);
    }
}
