package com.sollador.androidcommons.domain;

import android.os.Bundle;

/**
 * One row to show in a list: its module, label and source, an extra value and a description,
 * and any further values in a {@link Bundle}.
 */
public class DisplayRow {

    private Module module;
    private String label;
    private String source;
    private String extra;
    private String rowDescription;
    private final Bundle extras = new Bundle();

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRowDescription() {
        return rowDescription;
    }

    public void setRowDescription(String rowDescription) {
        this.rowDescription = rowDescription;
    }

    /**
     * @return the further values of the row, never null.
     */
    public Bundle getExtras() {
        return extras;
    }

    public void addExtra(String key, String value) {
        extras.putString(key, value);
    }
}
