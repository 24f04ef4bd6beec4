/*
 * Fetches a URL's response body as text with a plain HTTP GET on an AsyncTask background thread.
 * makeConnection does the request; doInBackground only calls it, so callers use execute() and
 * get() for the string.
 */
package com.example.bill.videojukebox;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionObject extends AsyncTask {
    private URL url;

    public ConnectionObject(String url) {
        try {
            this.url = new URL(url);
        } catch (Exception e) {}
    }

    /**
     * Reads the body one character at a time through a reader using the platform default charset.
     * Any IOException yields "" instead of a partial body.
     */
    public String makeConnection() {
        String returnValue = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            InputStream in = conn.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            // the body is only returned if it was read completely
            String rv = "";
            while (data != -1) {
                char current = (char) data;
                rv += current;
                data = isw.read();
            }
            returnValue = rv;
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            // Releases the connection and its streams, whether or not reading finished.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return returnValue;
    }

    /**
     * Declared String, but the raw AsyncTask makes get() return Object, so callers cast the
     * result.
     */
    @Override
    protected String doInBackground(Object[] objects) {
        return makeConnection();
    }

}
