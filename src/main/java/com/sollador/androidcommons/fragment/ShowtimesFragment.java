/*
 * Shows one theater's showtimes screen as a single TextView, formatting the movieTheaterID
 * argument into R.string.theaterShowtimes.
 */
package com.sollador.androidcommons.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollador.androidcommons.R;

/**
 * The showtimes screen of one theater: shows the "movieTheaterID" it was handed.
 */
public class ShowtimesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        // If no arguments were set, getArguments() returns null and this throws.
        view.setText(getString(R.string.theaterShowtimes, getArguments().getString("movieTheaterID")));
        return view;
    }
}
