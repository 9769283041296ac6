package com.sollador.androidcommons.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sollador.androidcommons.adapter.MovieListAdapter;
import com.sollador.androidcommons.domain.MovieItem;
import com.sollador.androidcommons.util.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a movie's image from its URL, stores it in the movie and then refreshes the adapter
 * that shows it. A failed download is logged and leaves the movie without an image.
 */
public class DownloadNetworkImageTask extends AsyncTask<Void, Void, Bitmap> {

    private final MovieItem item;
    private final Runnable refresh;

    public DownloadNetworkImageTask(MovieItem item, final MovieListAdapter adapter, Activity activity) {
        this(item, adapter::notifyDataSetChanged);
    }

    protected DownloadNetworkImageTask(MovieItem item, Runnable refresh) {
        this.item = item;
        this.refresh = refresh;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try (InputStream in = new URL(item.getImageName()).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.e("", "Downloading " + item.getImageName() + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        if (image != null) {
            item.setImage(image);
            refresh.run();
        }
    }
}
