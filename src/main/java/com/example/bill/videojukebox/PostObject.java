/*
 * Sends one form-encoded POST describing a video or a playlist to the URL given at construction,
 * on an AsyncTask background thread. The constructors only store values. sendMessage builds the
 * body from them, writes it, and opens the response stream so the exchange completes. Any result
 * or error is discarded, and the connection is released in the finally block.
 */
package com.example.bill.videojukebox;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class PostObject extends AsyncTask {
    private String videoId;
    private String thumbnail;
    private String title;
    private URL url;
    /**
     * Defaults to "" so that startAt still has a value to encode when the five-argument
     * constructor is used.
     */
    private String startIndex = "";
    private String typeOfMedia;

    public PostObject(String videoId, String thumbnail, String title, String url, String typeOfMedia) {
        this.videoId = videoId;
        this.thumbnail = thumbnail;
        this.title = title;
        this.typeOfMedia = typeOfMedia;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public PostObject(String videoId, String thumbnail, String title, String url, String typeOfMedia, String startIndex) {
        this.videoId = videoId;
        this.thumbnail = thumbnail;
        this.title = title;
        this.typeOfMedia = typeOfMedia;
        this.startIndex = startIndex;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage () {
        HttpURLConnection conn = null;
        try {
            // URLEncoder turns a space into "+", so the videoId "x y" is sent as "videoId=x+y". If
            // typeOfMedia matches neither branch, the body stays empty and a zero-length POST is
            // still sent.
            String postData = "";
            if (typeOfMedia == "video") {
                postData = "videoId=" + URLEncoder.encode(videoId, "UTF-8");
                postData += "&thumbnail=" + URLEncoder.encode(thumbnail, "UTF-8");
                postData += "&title=" + URLEncoder.encode(title, "UTF-8");
            }
            else if (typeOfMedia == "playlist") {
                // The videoId field carries the playlist id, which is sent under the name
                // playlistId. Only this form includes startAt.
                postData = "playlistId=" + URLEncoder.encode(videoId, "UTF-8");
                postData += "&thumbnail=" + URLEncoder.encode(thumbnail, "UTF-8");
                postData += "&title=" + URLEncoder.encode(title, "UTF-8");
                postData += "&startAt=" + URLEncoder.encode(startIndex, "UTF-8");
            }

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Counts bytes in the platform default charset. URL-encoded text is ASCII, so the
            // count equals the number of characters written.
            conn.setRequestProperty("Content-Length", Integer.toString(postData.getBytes().length));
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    conn.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            // Obtaining the input stream completes the exchange and reads the response status and
            // headers; the body is never read.
            conn.getInputStream();

        }
        catch (Exception e) {
        }
        finally {
            // Releases the connection and its streams, also when writing or reading throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        sendMessage();
        return null;
    }
}
