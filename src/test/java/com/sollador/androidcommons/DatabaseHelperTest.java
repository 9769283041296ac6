/*
 * Exercises DatabaseHelper under Robolectric, building files at the cache path and at the database
 * path. createDatabase moves the cached file into place. The checks reject a file that is not a
 * database, or one without ProgramsItems. Queries are named by string resource and read through
 * builders, given either by class name or as instances. Arguments come directly or from a
 * QueryArgBuilder named in a DisplayRow's extras. insert, update and delete return the ids and
 * counts asserted here.
 */
package com.sollador.androidcommons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollador.androidcommons.builder.ProgramDetailsBuilder;
import com.sollador.androidcommons.builder.ProgramsItemsBuilder;
import com.sollador.androidcommons.builder.QueryArgBuilder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.util.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Passed by class name, so the helper has to create the builder from that name.
     */
    private static final String ITEMS = ProgramsItemsBuilder.class.getName();
    /**
     * The single argument of both query resources, selecting the program whose rows are asserted.
     */
    private static final String[] MOVIES = {"movies"};

    private Context context;
    private File cached;
    private File database;
    private DatabaseHelper helper;

    /** Gives a row's label as the query's one argument. */
    public static class LabelArgBuilder implements QueryArgBuilder {
        @Override
        public String[] getQueryArguments(Context context, DisplayRow row) {
            // Public, static and with the default constructor, so the helper can create it from
            // the argBuilder extra. The row's label, "movies", then becomes the query's only
            // argument.
            return new String[] {row.getLabel()};
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The same cache path that DownloadDatabaseAsyncTask copies the download to, and that
        // createDatabase reads from.
        cached = new File(context.getCacheDir(), context.getString(R.string.database));
        database = context.getDatabasePath(context.getString(R.string.database));
        helper = new DatabaseHelper(context);
    }

    private List<DisplayRow> items() throws Exception {
        // "programItemsQuery" is the name of a string resource holding the SQL, not the SQL
        // itself.
        return helper.query("programItemsQuery", ITEMS, MOVIES);
    }

    @Test
    public void createDatabaseCopiesTheCachedFileIntoPlaceAndRemovesIt() throws Exception {
        StandInService.buildDatabase(cached);
        // Afterwards, the cached file is gone and both checks pass on the copied database.
        helper.createDatabase(false);

        assertFalse(cached.exists());
        assertTrue(helper.checkDatabase());
        assertTrue(helper.isDatabaseIntegrity());
    }

    @Test
    public void createDatabaseFailsWithAMissingOrEmptyCachedFile() throws Exception {
        // Fails with no cached file, and again with an empty one.
        assertThrows(RuntimeException.class, () -> helper.createDatabase(true));
        assertTrue(cached.createNewFile());
        assertThrows(RuntimeException.class, () -> helper.createDatabase(true));
    }

    @Test
    public void checksFailForAFileThatIsNotADatabaseOrLacksProgramsItems() throws Exception {
        database.getParentFile().mkdirs();
        Files.write(database.toPath(), "not a database".getBytes());
        // A file that is not a database makes checkDatabase answer false instead of throwing.
        assertFalse(helper.checkDatabase());

        database.delete();
        SQLiteDatabase programsOnly = SQLiteDatabase.openOrCreateDatabase(database, null);
        programsOnly.execSQL("CREATE TABLE Programs (id INTEGER PRIMARY KEY, name TEXT)");
        programsOnly.close();
        // A Programs table without ProgramsItems fails the integrity check.
        assertFalse(helper.isDatabaseIntegrity());
    }

    @Test
    public void queriesReadTheRowsThroughTheirBuilders() throws Exception {
        StandInService.buildDatabase(cached);
        // createDatabase is not called first; the query still reaches the rows with only the
        // cached file built.
        List<DisplayRow> rows = items();
        assertEquals(6, rows.size());
        assertEquals("title", rows.get(0).getModule().getName());
        assertEquals("Rex and Odeon", rows.get(2).getLabel());
        assertEquals("theaters", rows.get(2).getSource());
        // The extras keep every column's raw string, including columns that DisplayRow has no
        // field for.
        assertEquals("12|Rex,34|Odeon", rows.get(2).getExtras().getString("nmpsid"));

        // A DisplayRow can describe a query itself: its extras give the resource name, the builder
        // class and, here, the argument array under "args".
        DisplayRow query = new DisplayRow();
        query.addExtra("query", "programItemsQuery");
        query.addExtra("builder", ITEMS);
        query.getExtras().putStringArray("args", MOVIES);
        assertEquals(6, helper.query(query).size());
        // Without "args", the helper takes the arguments from the argBuilder class, which here
        // returns the label "movies".
        query.getExtras().remove("args");
        query.setLabel("movies");
        query.addExtra("argBuilder", LabelArgBuilder.class.getName());
        assertEquals(6, helper.query(query).size());

        // A null builder yields the raw Cursor, which the caller must close.
        Cursor cursor = helper.queryForCursor("programQuery", null, MOVIES);
        assertEquals(1, cursor.getCount());
        cursor.close();
        // Given a ProgramDetailsBuilder instance, query returns its single object rather than a
        // list.
        assertEquals("Movies", helper.query("programQuery", new ProgramDetailsBuilder(), MOVIES).getValue("title"));
        assertEquals(6, helper.query("programItemsQuery", new ProgramsItemsBuilder(), MOVIES).size());
        helper.close();

        // A name with no matching string resource makes query throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> helper.query("noSuchQuery", ITEMS, MOVIES));
    }

    @Test
    public void insertUpdateAndDeleteChangeTheRows() throws Exception {
        StandInService.buildDatabase(cached);
        ContentValues values = new ContentValues();
        values.put("programId", 1);
        values.put("position", 7);
        values.put("module", "theater");
        values.put("label", "New Hall");
        // insert returns the new row id. The built database holds six items, so the new row gets
        // id 7.
        assertEquals(7, helper.insert("ProgramsItems", values));

        values.put("label", "Renamed Hall");
        // update returns the number of rows changed, here 1. The renamed row comes back last, at
        // index 6.
        assertEquals(1, helper.update("ProgramsItems", "id = ?", new String[] {"7"}, values));
        assertEquals("Renamed Hall", items().get(6).getLabel());

        // Two title rows are deleted, so 6 + 1 − 2 leaves 5 rows.
        assertEquals(2, helper.delete("ProgramsItems", "module = ?", new String[] {"title"}));
        assertEquals(5, items().size());
    }
}
