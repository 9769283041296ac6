package com.sollador.androidcommons.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollador.androidcommons.R;
import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.builder.ProgramDetailsBuilder;
import com.sollador.androidcommons.builder.QueryArgBuilder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.ProgramDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies a prebuilt database file from the cache folder into the app database path, and runs
 * queries whose SQL is stored in string resources. Public operations open the database on demand,
 * and most close it again before returning.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String CURRENT_DATABASE_DATE = "CURRENT_DATABASE_DATE";

    private final String DB_NAME;

    private final String dbPath;
    private final Context context;

    private SQLiteDatabase myDataBase;

    /**
     * Creates the default database.
     * @param context - the current context (Activity, AsyncTask, etc.)
     */
    public DatabaseHelper(final Context context) {
        this(context, context.getString(R.string.database));
    }

    /**
     * Creates a new {@code DatabaseHelper}
     * @param context - the current context (Activity, AsyncTask, etc.)
     * @param databaseName - name of the database to use
     */
    public DatabaseHelper(final Context context, final String databaseName) {
        // Version is fixed at 1, and onCreate and onUpgrade do nothing, so the schema comes
        // entirely from the copied file.
        super(context, databaseName, null, 1);
        this.DB_NAME = databaseName;
        this.context = context;
        this.dbPath = this.context.getDatabasePath(DB_NAME).toString();
        Logger.d("debug", "debug");
    }

    /**
     * Checks if the database exists
     * @return boolean - true if database exists
     */
    public boolean checkDatabase() {
        //if database file does not exist in appdata then return false
        if (!new File(this.dbPath).exists()) {
            return false;
        }
        //file exists, but is it a valid database?
        SQLiteDatabase checkDB = null;
        try {
            // Opening the file confirms it is a usable SQLite database. Any SQLiteException leaves
            // checkDB null, so false is returned.
            checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
        }

        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //nothing to do here at the moment
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //nothing to do here at the moment
    }

    @Override
    public synchronized void close() {
        // myDataBase is the handle opened by openDataBase and is separate from the one
        // SQLiteOpenHelper manages, so both are closed.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    /**
     * Copies the database file from the cache folder to the database path,
     * then deletes the cached file.
     * */
    private void copyDataBase() throws IOException {
        // The source file is expected in the cache dir under the database name. A missing or
        // zero-length file is reported as IOException, so createDatabase fails instead of keeping
        // the empty placeholder.
        final File databaseFile = new File(context.getCacheDir(), DB_NAME);
        final InputStream databaseIn;
        try {
            databaseIn = new FileInputStream(databaseFile);

            if (databaseIn.available() == 0) {
                databaseIn.close();
                throw new IOException("Database is empty");
            }
        } catch (FileNotFoundException e) {
            //pass along as an IOException
            throw new IOException(e);
        }

        //Open the empty db as the output stream; both streams are closed also when a read or
        //write fails
        try (databaseIn; OutputStream myOutput = new FileOutputStream(dbPath)) {
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((length = databaseIn.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
        // The cached copy is removed after copying, so a later copy needs a new cached file.
        databaseFile.delete();
    }


    /**
     * Creates the database if it does not exist, and optionally
     * deletes any existing database.
     * @param delete - if true will delete the existing database.
     */
    public void createDatabase(boolean delete) {

        boolean dbExist = checkDatabase();

        if (dbExist) {
            if (delete) {
                context.deleteDatabase(dbPath);
                dbExist = false;
            }
        }

        // Order matters: getReadableDatabase creates the placeholder file and its folder, close
        // releases it, and only then is it overwritten by the copy.
        if (!dbExist) {
            // an empty database is created in the default system path,
            // to be overwritten by the copied database.
            this.getReadableDatabase();

            //must close in order to pull the proper database information...
            this.close();

            try {
                copyDataBase();
            } catch (IOException e) {
                Logger.e("", "", e);
                // A failed copy is rethrown unchecked, so openDataBase and every query or update
                // method can throw RuntimeException.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Checks the integrity of the database by validating that the
     * Programs and ProgramsItems tables are present.
     * @return boolean - true if all checks pass.
     */
    public boolean isDatabaseIntegrity() {
        // Programs is checked first, and ProgramsItems only if Programs exists. Each hasTable call
        // opens and closes the database.
        boolean isDBIntegrity = hasTable("Programs");

        if (!isDBIntegrity) {
            Logger.reportInfo("", "Programs table is not present");
        }

        if (isDBIntegrity) {
            isDBIntegrity = hasTable("ProgramsItems");

            if (!isDBIntegrity) {
                Logger.reportInfo("", "ProgramsItems table is not present");
            }
        }

        return isDBIntegrity;
    }

    /**
     * Call to delete database records
     * @param table the table to delete from
     * @param whereClause the optional WHERE clause to apply when deleting.
     * Passing null will delete all rows.
     * @param whereArgs You may include ?s in the where clause, which
     * will be replaced by the values from whereArgs. The values
     * will be bound as Strings.
     * @return the number of rows affected if a whereClause is passed in, 0
     * otherwise. To remove all rows and get a count pass "1" as the
     * whereClause.
     * @throws IOException
     */
    public int delete(String table, String whereClause, String[] whereArgs) throws IOException {
        // Opens on demand and always closes after the delete, so a handle left open by an earlier
        // openDataBase call is closed here too. insert and update behave the same way.
        if (myDataBase == null || !myDataBase.isOpen()) {
            createDatabase(false);
            openDataBase();
        }

        int rowCount = myDataBase.delete(table, whereClause, whereArgs);

        if (myDataBase.isOpen()) {
            myDataBase.close();
        }

        return rowCount;
    }

    /**
     * Call to insert new database records
     * @param table the table to insert records into
     * @param initialValues this map contains the initial column values for the row.
     * The keys shuld be the column names and the values the column values
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     * @throws IOException
     */
    public long insert(String table, ContentValues initialValues) throws IOException {
        if (myDataBase == null || !myDataBase.isOpen()) {
            createDatabase(false);
            openDataBase();
        }

        long insertId = myDataBase.insert(table, null, initialValues);

        if (myDataBase.isOpen()) {
            myDataBase.close();
        }

        return insertId;
    }

    /**
     * Opens the database, creating it first if it does not exist.
     * Make sure you call close...
     * @throws SQLException
     */
    public void openDataBase() {
        //create DB if it does not exist, otherwise a SQLiteExcetpion occurs
        createDatabase(false);
        // createDatabase runs first so the file exists before opening, because opening a missing
        // path throws SQLiteException.
        myDataBase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Determines if database table exists
     * @return boolean
     */
    public boolean hasTable(String tablename) {
        Cursor cursor = null;
        try {

            if (myDataBase == null || !myDataBase.isOpen()) {
                createDatabase(false);
                openDataBase();
            }

            // sqlite_master also lists indexes and triggers under their table's tbl_name, so any
            // matching row counts as the table being present.
            cursor = myDataBase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name=?", new String[]{tablename});

            boolean returnValue = cursor.getCount() != 0; //returns true if table exists

            cursor.close();

            if (myDataBase.isOpen()) {
                myDataBase.close();
            }

            return returnValue;
        } catch (Exception e) {
            Logger.e("", e.getMessage(), e);
            throw new RuntimeException(e);
        } finally {
            // Runs on every path, including after a RuntimeException, so neither the database nor
            // the cursor stays open.
            if (myDataBase != null && myDataBase.isOpen()) {
                myDataBase.close();
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Executes a database query and returns the retrieved data in a {@link List<DisplayRow>}
     * @param queryName the name of the query to find inside the app resources.
     * @param builderName the name of the {@link Builder} to use for reading the query results.
     * @return a list of {@link DisplayRow} objects based on the query.
     * @throws IOException
     */
    public List<DisplayRow> query(String queryName, String builderName) throws IOException {
        return query(queryName, builderName, null);
    }

    /**
     * Queries the database based on a {@link DisplayRow} which has query information stored within it.
     * @param row
     * @return
     * @throws IOException
     */
    public List<DisplayRow> query(DisplayRow row) throws IOException {
        String[] args;

        // With an "argBuilder" class name in the extras, that class is loaded and created with its
        // no-arg constructor to compute the arguments. Otherwise the "args" array is used as is
        // and may be null.
        if (row.getExtras().getString("argBuilder") == null)
        {
            args = row.getExtras().getStringArray("args");
        }
        else
        {
            try {
                QueryArgBuilder argBuilder = (QueryArgBuilder)context.getClassLoader().loadClass(row.getExtras().getString("argBuilder")).newInstance();
                args = argBuilder.getQueryArguments(context, row);
            } catch (Exception e) {
                Logger.e("", e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }

        return query(row.getExtras().getString("query"), row.getExtras().getString("builder"), args);
    }

    /**
     * Executes a database query and returns the retrieved data in a {@link List<DisplayRow>}
     * @param queryName the name of the query to find inside the app resources.
     * @param builderName the name of the {@link Builder} to use for reading the query results.
     * @param args an array of string arguments which will be applied to the query.
     * @return a list of {@link DisplayRow} objects based on the query.
     * @throws IOException
     */
    public List<DisplayRow> query(String queryName, String builderName, String[] args) throws IOException {
        Cursor cursor = null;
        try {
            if (myDataBase == null || !myDataBase.isOpen()) {
                createDatabase(false);
                openDataBase();
            }

            // builderName must be a fully qualified class with a no-arg constructor. The cast is
            // unchecked, so a class of the wrong type fails only when it is used.
            @SuppressWarnings("unchecked")
            Class<Builder<DisplayRow>> builderClass = (Class<Builder<DisplayRow>>)context.getClassLoader().loadClass(builderName);
            Builder<DisplayRow> builder = builderClass.newInstance();
            // queryName is a string resource name. getIdentifier returns 0 when it is not found,
            // and getString(0) then throws, which ends up wrapped in RuntimeException.
            final int resId = context.getResources().getIdentifier(queryName, "string", context.getPackageName());
            cursor = myDataBase.rawQuery(context.getString(resId), args);
            List<DisplayRow> rows = builder.build(context, cursor);
            cursor.close();

            if (myDataBase.isOpen()) {
                myDataBase.close();
            }

            return rows;
        } catch (Exception e) {
            Logger.e("", e.getMessage(), e);
            throw new RuntimeException(e);
        } finally {
            if (myDataBase != null && myDataBase.isOpen()) {
                myDataBase.close();
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a cursor that can be used to read the data.
     * @param queryName - name of the query that has been stored in string resource XML.
     * @param builderName - not used.
     * @param args - query arguments.
     * @return
     * @throws IOException
     */
    public Cursor queryForCursor(String queryName, String builderName, String[] args) throws IOException {
        // The database is left open so the returned cursor can be read. The caller closes the
        // cursor and then this helper. builderName is ignored.
        if (myDataBase == null || !myDataBase.isOpen()) {
            createDatabase(false);
            openDataBase();
        }

        final int resId = context.getResources().getIdentifier(queryName, "string", context.getPackageName());
        return myDataBase.rawQuery(context.getString(resId), args);

    }

    /**
     * Call to update database records
     * @param table the table to update
     * @param whereClause the optional WHERE clause to apply when updating rows.
     * Passing null will update all rows.
     * @param whereArgs You may include ?s in the where clause, which
     * will be replaced by the values from whereArgs. The values
     * will be bound as Strings.
     * @param initialValues this map contains the new column values for the row.
     * The keys shuld be the column names and the values the column values
     * @return the number of rows affected
     * @throws IOException
     */
    public long update(String table, String whereClause, String[] whereArgs, ContentValues initialValues) throws IOException {
        if (myDataBase == null || !myDataBase.isOpen()) {
            createDatabase(false);
            openDataBase();
        }

        // SQLiteDatabase.update returns an int, which is widened to long.
        long updatedCount = myDataBase.update(table, initialValues, whereClause, whereArgs);

        if (myDataBase.isOpen()) {
            myDataBase.close();
        }

        return updatedCount;
    }

    /**
     * Executes a query using the provided query and query arguments, parsing the database result rows into a {@link ProgramDetails}
     * @param queryName the name of the query to search for within the application resources.
     * @param builder the {@link ProgramDetailsBuilder} object to use to build the {@link ProgramDetails}.
     * @param args
     * @return a {@link ProgramDetails} object based on the Cursor results.
     * @throws IOException
     */
    public ProgramDetails query(String queryName, ProgramDetailsBuilder builder,
                                     String[] args)
            throws IOException {

        if (myDataBase == null || !myDataBase.isOpen()) {
            createDatabase(false);
            openDataBase();
        }

        //Retrieve the query from the string resources file based on the string resource name
        final int resId = context.getResources().getIdentifier(queryName, "string", context.getPackageName());
        // Unlike the DisplayRow query, neither this cursor nor the database is closed here. The
        // builder reads the open cursor.
        Cursor cursor = myDataBase.rawQuery(context.getString(resId), args);

        //use the builder to create the program details document
        return builder.build(cursor);
    }

    /**
     * Executes a query using the provided query and query arguments, parsing the database result rows into a List
     * @param queryName the name of the query to search for within the application resources.
     * @param builder the {@link Builder} object to use to build the {@link List}.
     * @param args
     * @return a {@link List} of objects based on the Cursor results.
     * @throws IOException
     */
    public List<?> query(String queryName, Builder<? extends Object> builder,
                                     String[] args)
            throws IOException {

        if (myDataBase == null || !myDataBase.isOpen()) {
            createDatabase(false);
            openDataBase();
        }

        //Retrieve the query from the string resources file based on the string resource name
        final int resId = context.getResources().getIdentifier(queryName, "string", context.getPackageName());
        Cursor cursor = myDataBase.rawQuery(context.getString(resId), args);

        //use the builder to create the list of results
        return builder.build(context, cursor);
    }
}
