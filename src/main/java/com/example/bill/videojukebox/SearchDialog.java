/*
 * Searches YouTube through the Data API's search endpoint and lists the hits in a RecyclerView
 * through RVAdapter. Each of the two buttons calls search with a media type, "video" or
 * "playlist". That type goes into the request, picks which id field is read from each item, and is
 * passed on to the adapter. A static field holds the dialog most recently created and not yet
 * destroyed. Other code can reach that dialog through getInstance and close it with
 * closeDialogBox.
 */
package com.example.bill.videojukebox;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches YouTube for videos or playlists; each result row can be added to the queue or the
 * presets.
 */
public class SearchDialog extends DialogFragment {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static SearchDialog OPEN;

    private EditText query;
    private RecyclerView results;

    /**
     * The search dialog that is open, or this one, unshown, when none is.
     */
    public SearchDialog getInstance() {
        return OPEN != null ? OPEN : this;
    }

    public void closeDialogBox() {
        // Dismissing is skipped when the dialog isn't attached to an activity, for example the
        // unshown instance that getInstance can return.
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points here, so an older dialog's teardown
        // leaves a newer dialog's registration in place.
        if (OPEN == this) {
            OPEN = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_search, container, false);
        query = rootView.findViewById(R.id.query);
        results = rootView.findViewById(R.id.results);
        // Without a layout manager the RecyclerView lays out no rows.
        results.setLayoutManager(new LinearLayoutManager(getActivity()));

        rootView.findViewById(R.id.searchVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("video");
            }
        });
        rootView.findViewById(R.id.searchPlaylists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("playlist");
            }
        });
        return rootView;
    }

    /**
     * Lists YouTube's results for the query; an empty query sends nothing.
     */
    private void search(String typeOfMedia) {
        String q = query.getText().toString().trim();
        // Trimming first means a whitespace-only query also returns early and leaves the current
        // results untouched.
        if (q.isEmpty()) {
            return;
        }
        ArrayList<VideoObject> v = new ArrayList<>();
        try {
            // The request asks for the snippet part and at most 25 results. The query is
            // URL-encoded as UTF-8, so "funny cats" is sent as "funny+cats".
            ConnectionObject connOb = new ConnectionObject("https://www.googleapis.com/youtube/v3/search?part=snippet&type=" + typeOfMedia
                    + "&maxResults=25&q=" + URLEncoder.encode(q, "UTF-8") + "&key=" + getString(R.string.youtube_api_key));
            // execute().get() blocks the calling thread until the background request returns. Its
            // result is parsed as a JSON object holding an "items" array.
            JSONArray items = new JSONObject((String) connOb.execute().get()).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                String titleString = snippet.getString("title");
                // Each row uses the "default" size of the thumbnail.
                String thumbString = snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
                JSONObject id = items.getJSONObject(i).getJSONObject("id");
                // Video rows read id.videoId. Playlist rows read id.playlistId and get the start
                // index "0".
                if (typeOfMedia == "video") {
                    v.add(new VideoObject(titleString, id.getString("videoId"), thumbString));
                } else {
                    v.add(new VideoObject(titleString, id.getString("playlistId"), thumbString, "0"));
                }
            }
        } catch (Exception e) {}
        // The adapter is replaced even when the request or parsing throws, showing only the rows
        // added before the failure. With no answer at all, the list is empty.
        results.setAdapter(new RVAdapter(v, typeOfMedia, R.layout.item));
    }
}
