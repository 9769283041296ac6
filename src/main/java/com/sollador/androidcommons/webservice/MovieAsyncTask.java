package com.sollador.androidcommons.webservice;

import com.sollador.androidcommons.domain.MovieItem;

import org.w3c.dom.Element;

/**
 * Reads the movies of a movie feed, from the attributes id, title, from, to and image (a URL).
 */
public abstract class MovieAsyncTask extends FeedAsyncTask<MovieItem> {

    public MovieAsyncTask(String url, String tag) {
        super(url, tag);
    }

    @Override
    protected MovieItem createItem(Element element) {
        return new MovieItem(element.getAttribute("id"), element.getAttribute("title"),
                element.getAttribute("from"), element.getAttribute("to"), element.getAttribute("image"));
    }
}
