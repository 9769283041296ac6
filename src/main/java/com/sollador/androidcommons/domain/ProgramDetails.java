package com.sollador.androidcommons.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one Programs row, by column name.
 */
public class ProgramDetails {

    private final Map<String, String> values = new HashMap<>();

    public void setValue(String column, String value) {
        values.put(column, value);
    }

    /**
     * @return the column's value, or null when the row has no such column.
     */
    public String getValue(String column) {
        return values.get(column);
    }
}
