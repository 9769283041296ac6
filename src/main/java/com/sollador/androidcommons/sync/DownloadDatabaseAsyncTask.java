package com.sollador.androidcommons.sync;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sollador.androidcommons.R;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * {@link AsyncTask} that downloads the application database from the web service into the cache
 * folder, puts it in place and stores its date under {@link DatabaseHelper#CURRENT_DATABASE_DATE}.
 * A failed download is logged and leaves the stored date as it was.
 */
public class DownloadDatabaseAsyncTask extends AsyncTask<Void, Void, Void> {

    private final AppCompatActivity context;
    private final String databaseDate;
    private final Runnable onDone;

    /**
     * @param databaseDate - date of the database on the server, as CheckDatabaseAsyncTask reports it.
     * @param onDone - run on the UI thread once the task has ended, whether or not it succeeded.
     */
    public DownloadDatabaseAsyncTask(AppCompatActivity context, String databaseDate, Runnable onDone) {
        this.context = context;
        this.databaseDate = databaseDate;
        this.onDone = onDone;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final String name = context.getString(R.string.database);
        try (InputStream in = new URL(context.getString(R.string.serviceURL) + "/" + name).openStream()) {
            Files.copy(in, new File(context.getCacheDir(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            new DatabaseHelper(context).createDatabase(true);
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(DatabaseHelper.CURRENT_DATABASE_DATE, databaseDate).apply();
        } catch (Exception e) {
            Logger.e("", "Downloading the database failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onDone.run();
    }
}
