/*
 * Shows one movie as a single TextView, formatting the movieID and movieURL arguments into
 * R.string.movieDetail.
 */
package com.sollador.androidcommons.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollador.androidcommons.R;

/**
 * The screen of one movie: shows the "movieID" and "movieURL" it was handed.
 */
public class MovieDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        // The arguments must be set before the fragment is shown; without them getArguments()
        // returns null and this line throws.
        view.setText(getString(R.string.movieDetail, getArguments().getString("movieID"),
                getArguments().getString("movieURL")));
        return view;
    }
}
