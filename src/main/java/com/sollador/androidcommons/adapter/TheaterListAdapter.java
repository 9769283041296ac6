/*
 * Feeds a StickyListHeaders list with one text row per DisplayRow, showing its label. Consecutive
 * rows with the same header id are grouped under one sticky header, and that id is parsed from the
 * row's extra. The header shows the row's description, so rows that share an id should share a
 * description.
 */
package com.sollador.androidcommons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollador.androidcommons.R;
import com.sollador.androidcommons.domain.DisplayRow;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Shows one row per theater, its label, under a header that holds the row's description. Rows
 * with the same section number in their extra share a header.
 */
public class TheaterListAdapter extends ArrayAdapter<DisplayRow> implements StickyListHeadersAdapter {

    public TheaterListAdapter(Context context, List<DisplayRow> rows) {
        super(context, android.R.layout.simple_list_item_1, rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a lone TextView, so the cast holds. The text super sets from
        // toString is then replaced by the label.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getLabel());
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The root view of theater_header must be a TextView for this cast.
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.theater_header, parent, false));
        header.setText(getItem(position).getRowDescription());
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The extra must be a decimal number: "3" gives 3, while a null or non-numeric extra
        // throws NumberFormatException.
        return Long.parseLong(getItem(position).getExtra());
    }
}
