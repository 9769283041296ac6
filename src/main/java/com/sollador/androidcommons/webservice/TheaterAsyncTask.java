package com.sollador.androidcommons.webservice;

import com.sollador.androidcommons.domain.TheaterItem;

import org.w3c.dom.Element;

/**
 * Reads the theaters of the theater feed, from the attributes id and title.
 */
public abstract class TheaterAsyncTask extends FeedAsyncTask<TheaterItem> {

    public TheaterAsyncTask(String url, String tag) {
        super(url, tag);
    }

    @Override
    protected TheaterItem createItem(Element element) {
        return new TheaterItem(element.getAttribute("id"), element.getAttribute("title"));
    }
}
