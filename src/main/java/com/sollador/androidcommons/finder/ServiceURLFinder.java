/*
 * Builds the feed URLs by appending a fixed path to the service base URL.
 */
package com.sollador.androidcommons.finder;

import android.app.Activity;

import com.sollador.androidcommons.R;

/**
 * Gives the URLs of the web service's feeds, each a fixed path under R.string.serviceURL.
 */
public class ServiceURLFinder {

    private final String serviceURL;

    public ServiceURLFinder(Activity activity) {
        // The base is read once, at construction. Every path starts with "/", so a base of "B"
        // gives "B/theaters.xml", and a base ending in "/" would give a double slash.
        this.serviceURL = activity.getString(R.string.serviceURL);
    }

    public String getMovieFeaturedURL() {
        return serviceURL + "/movies/featured.xml";
    }

    public String getMovieInTheatersURL() {
        return serviceURL + "/movies/inTheaters.xml";
    }

    public String getMovieComingSoonURL() {
        return serviceURL + "/movies/comingSoon.xml";
    }

    public String getTheaterListURL() {
        return serviceURL + "/theaters.xml";
    }
}
