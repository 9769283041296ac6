/*
 * Adapts a list of MovieItem into grid cells inflated from movie_cell, each showing the movie's
 * bitmap and title. A movie's bitmap stays null until DownloadNetworkImageTask sets it and calls
 * notifyDataSetChanged, which redraws the cell with the image.
 */
package com.sollador.androidcommons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollador.androidcommons.R;
import com.sollador.androidcommons.domain.MovieItem;

import java.util.List;

/**
 * Shows each movie as a grid cell with its image, once downloaded, and its title.
 */
public class MovieListAdapter extends ArrayAdapter<MovieItem> {

    public MovieListAdapter(Context context, List<MovieItem> movies) {
        super(context, R.layout.movie_cell, movies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only a missing one is inflated. attachToRoot is false
        // because the grid attaches the cell itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.movie_cell, parent, false);
        // A null bitmap clears the ImageView, so a recycled cell never keeps the previous movie's
        // image.
        MovieItem movie = getItem(position);
        ((ImageView) view.findViewById(R.id.movieImage)).setImageBitmap(movie.getImage());
        ((TextView) view.findViewById(R.id.movieTitle)).setText(movie.getTitle());
        return view;
    }
}
