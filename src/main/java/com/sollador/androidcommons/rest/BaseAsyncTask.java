package com.sollador.androidcommons.rest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollador.androidcommons.R;

/**
 * Base for the app's background tasks. It can show a blocking progress dialog while it runs, and
 * a subclass records the exception that its work failed with.
 */
public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Object> {

    private final Context context;
    private final boolean showBlockingDialog;
    private ProgressDialog dialog;
    private Exception exception;

    protected BaseAsyncTask(final Context context) {
        this(context, false);
    }

    /**
     * @param showBlockingDialog - true to show a progress dialog, which the user cannot cancel,
     * while the task runs. The context must then be an Activity.
     */
    protected BaseAsyncTask(final Context context, boolean showBlockingDialog) {
        this.context = context;
        this.showBlockingDialog = showBlockingDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showBlockingDialog) {
            dialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true, false);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * @return the exception the work failed with, or null.
     */
    public Exception getException() {
        return exception;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }

    protected void showErrorMessage() {
        Toast.makeText(context, R.string.errorMessage, Toast.LENGTH_LONG).show();
    }
}
