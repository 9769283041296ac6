package com.sollador.androidcommons.builder;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * Reads the rows of a query's {@link Cursor} into objects, one a row.
 */
public interface Builder<T> {

    List<T> build(Context context, Cursor cursor);
}
