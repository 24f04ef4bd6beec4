package com.example.bill.videojukebox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL off the UI thread and puts it into the row's thumbnail.
 * A failed download leaves the row without a picture.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private VideoPlaylistViewHolder holder;

    public DownloadImageTask(VideoPlaylistViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            holder.getThumbnail().setImageBitmap(bitmap);
        }
    }
}
