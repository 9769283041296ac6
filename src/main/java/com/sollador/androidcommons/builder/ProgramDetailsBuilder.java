package com.sollador.androidcommons.builder;

import android.database.Cursor;

import com.sollador.androidcommons.domain.ProgramDetails;

/**
 * Builds the {@link ProgramDetails} of the first row of a Programs query.
 */
public class ProgramDetailsBuilder {

    /**
     * @return the first row's values by column name, or null when the query found no row.
     */
    public ProgramDetails build(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        ProgramDetails details = new ProgramDetails();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            details.setValue(cursor.getColumnName(i), cursor.getString(i));
        }
        return details;
    }
}
