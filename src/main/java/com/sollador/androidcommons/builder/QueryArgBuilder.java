package com.sollador.androidcommons.builder;

import android.content.Context;

import com.sollador.androidcommons.domain.DisplayRow;

/**
 * Works out the arguments of the query that a {@link DisplayRow} names. A row names its
 * implementation by class in its "argBuilder" extra, and it is created with its no-arg constructor.
 */
public interface QueryArgBuilder {

    String[] getQueryArguments(Context context, DisplayRow row);
}
