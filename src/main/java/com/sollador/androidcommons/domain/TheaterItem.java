/*
 * Holds a theater's id and title, taken from the feed's id and title attributes; missing ones are
 * empty strings.
 */
package com.sollador.androidcommons.domain;

/**
 * A theater from the theater feed.
 */
public class TheaterItem {

    private final String id;
    private final String title;

    public TheaterItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
