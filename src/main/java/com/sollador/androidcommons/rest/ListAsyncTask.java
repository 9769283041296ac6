package com.sollador.androidcommons.rest;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for tasks that load a list of rows. A subclass stores them with setRetrievedRows, and they
 * start as an empty list.
 */
public abstract class ListAsyncTask<T> extends BaseAsyncTask {

    private List<T> retrievedRows = new ArrayList<>();

    /**
     * Creates the task using the provided context.
     *
     * @param context - the context the task runs for.
     */
    protected ListAsyncTask(final Context context) {
        super(context);
    }

    /**
     * Creates the task using the provided context and dialog setting.
     * @param context - see {@link #ListAsyncTask(Context)}
     * @param showBlockingDialog - passed on to the base task.
     */
    protected ListAsyncTask(final Context context, boolean showBlockingDialog) {
        super(context, showBlockingDialog);
    }

    /**
     * @return the list of retrieved rows, or an empty list if none were set.
     */
    protected List<T> getRetrievedRows() {
        // A null list is replaced by a new empty list, so callers never get null, but changes made
        // to that list are not kept.
        return retrievedRows==null ? new ArrayList<T>() : retrievedRows;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null row list is treated as a failure, the same as a recorded exception, so either one
        // shows the error message.
        if (this.retrievedRows == null || getException() != null) {
            showErrorMessage();
        }
    }

    /**
     * Sets the retrieved rows.
     * @param rows
     */
    protected void setRetrievedRows(List<T> rows) {
        retrievedRows = rows;
    }

    /**
     * Clears the {@code List} and adds any retrieved rows to the
     * {@code List}.
     * @param rows
     */
    protected void updateRows(List<T> rows) {
        // The caller's list is always cleared first, so it ends up empty when no rows were
        // retrieved.
        rows.clear();
        if (retrievedRows != null) {
            rows.addAll(retrievedRows);
        }
    }
}
