/*
 * Holds one movie's feed values, which are fixed at construction, plus the image bitmap, which is
 * the only value that changes. Missing feed attributes arrive as empty strings, because
 * Element.getAttribute returns "" for them.
 */
package com.sollador.androidcommons.domain;

import android.graphics.Bitmap;

/**
 * A movie from the movie feeds. imageName is the URL of its image, which is set once downloaded.
 */
public class MovieItem {

    private final String id;
    private final String title;
    /**
     * from and to are kept as the feed's raw strings and are never parsed.
     */
    private final String from;
    private final String to;
    private final String imageName;
    /**
     * Null until DownloadNetworkImageTask.onPostExecute stores a downloaded bitmap; a failed
     * download leaves it null.
     */
    private Bitmap image;

    public MovieItem(String id, String title, String from, String to, String imageName) {
        this.id = id;
        this.title = title;
        this.from = from;
        this.to = to;
        this.imageName = imageName;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getImageName() {
        return imageName;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
