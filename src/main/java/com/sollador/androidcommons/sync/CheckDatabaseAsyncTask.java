package com.sollador.androidcommons.sync;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sollador.androidcommons.R;
import com.sollador.androidcommons.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * {@link AsyncTask} used to check the Date of the application database against the Date
 * on the remote database.  If the Date of the remote database is more recent, it is time
 * to download a new application database.
 *
 */
public class CheckDatabaseAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Same key string as DatabaseHelper.CURRENT_DATABASE_DATE.
     */
    private static final String DATABASE_DATE_KEY = "CURRENT_DATABASE_DATE";

    private final AppCompatActivity context;
    private final CheckDatabaseListener mListener;

    private boolean newDatabase;
    private String databaseDate;

    /**
     * 12-hour pattern with an AM/PM marker and a fixed US English locale, so remote, stored and
     * fallback dates parse the same way on any device locale. For example, "01/01/1753 12:00:00
     * AM" is midnight.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", new Locale("en", "US"));


    /**
     * Creates a new {@code CheckDatabaseAsyncTask}.
     *
     * @param context
     * @param listener listens for process completion.
     */
    public CheckDatabaseAsyncTask(AppCompatActivity context, CheckDatabaseListener listener) {
        this.context = context;
        this.mListener = listener;
    }


    protected Void doInBackground(Void... params) {

        try {
            Date defaultDate = format.parse("01/01/1753 12:00:00 AM");

            //Get XML Document from web-service
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references in the service response are not expanded while parsing.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            final Document doc;
            try (InputStream in = new URL(context.getResources().getString(R.string.serviceURL) + "/checkDate")
                            .openStream()) {
                doc = builder.parse(in);
            }
            // Only the first "update" element is read. A missing element or "date" attribute
            // throws, which is handled by the Throwable branch below.
            final Node node =
                    doc.getElementsByTagName("update").item(0);

            //get update Date from web-service
            Date remoteDate = format.parse(node.getAttributes().getNamedItem("date").getNodeValue());

            //Get current database Date from local preferences
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            // With no stored date, the 1753 fallback is earlier than any later remote date, so a
            // first run asks for a new database.
            final String dbDate = prefs.getString(DATABASE_DATE_KEY, "01/01/1753 12:00:00 AM");

            Date localDate = format.parse(dbDate);

            //Get database File object
            final File file = context.getDatabasePath(context.getString(R.string.database));

            //if local date is before remote date or database does not exist
            //then we need to create a new one.
            if (localDate.before(remoteDate) ||  !file.exists()) {
                // A missing database file forces a download even when the dates match. If no
                // download is needed, newDatabase stays false and databaseDate stays null.
                this.newDatabase = true;
                this.databaseDate = format.format(remoteDate);
            }

        } catch (IOException e) {
                // If the date cannot be fetched, a new database is assumed and the fallback date
                // is reported.
                Logger.d("", e.getMessage());

            //if we cannot get the date then assume update or db creation
            databaseDate = "01/01/1753 12:00:00 AM";
            newDatabase = true;
        } catch (Throwable t) {
            //log all other forms of errors
            Logger.e("", "", t);

            //if we cannot get the date then assume update or db creation
            databaseDate = "01/01/1753 12:00:00 AM";
            newDatabase = true;
        }

        return null;
    }


    /**
     * The listener receives false and a null date when the local database is current.
     */
    protected void onPostExecute(Void result) {
        if (this.mListener != null) {
            mListener.onCheckedDatabase(newDatabase, databaseDate);
        }
    }


    /**
     * Interface used for process completion callback.
     */
    public interface CheckDatabaseListener {
        /**
         * Called when check has completed.
         * @param requiresNewDatabase
         * @param date - date of the database on the server.
         */
        void onCheckedDatabase(boolean requiresNewDatabase, String date);
    }
}
