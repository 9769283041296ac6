package com.sollador.androidcommons.util;

import android.content.Context;

/**
 * Helpers for the queries that {@link DatabaseHelper} runs. A query is a string resource holding
 * the SQL, and DatabaseHelper looks it up by the resource's name.
 */
public class QueryHelper {

    /**
     * @return the name of the string resource queryId, as DatabaseHelper.query looks it up.
     */
    public static String resolveQueryResourceName(Context context, int queryId) {
        return context.getResources().getResourceEntryName(queryId);
    }

    /**
     * @return the query arguments as an array.
     */
    public static String[] createArguments(String... arguments) {
        return arguments;
    }
}
