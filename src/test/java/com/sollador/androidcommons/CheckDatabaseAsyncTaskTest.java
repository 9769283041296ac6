/*
 * Runs CheckDatabaseAsyncTask under Robolectric and reduces its listener's answer to "flag date".
 * With StandInService running, a device with no stored date gets true plus the service's date.
 * Once that date is stored and the database file is built, the answer is false with a null date.
 * With no service started, the answer is true plus a fixed fallback date.
 */
package com.sollador.androidcommons;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sollador.androidcommons.sync.CheckDatabaseAsyncTask;
import com.sollador.androidcommons.util.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckDatabaseAsyncTaskTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        StandInService.countTasks();
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
    }

    private String check() throws InterruptedException {
        // The one-slot array lets the lambda hand back its result; it stays null if the listener
        // is never called.
        final String[] answer = new String[1];
        new CheckDatabaseAsyncTask(activity, (requiresNewDatabase, date) -> answer[0] = requiresNewDatabase + " " + date).execute();
        // The task must finish before answer[0] is read, otherwise check would return null.
        StandInService.settle();
        return answer[0];
    }

    @Test
    public void answersWhetherANewDatabaseIsNeededAndItsDate() throws Exception {
        StandInService service = new StandInService(activity);
        try {
            assertEquals("true 12/01/2026 09:30:00 AM", check());

            // commit() rather than apply() writes the date before the next check reads it.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(DatabaseHelper.CURRENT_DATABASE_DATE, "12/01/2026 09:30:00 AM").commit();
            // The matching date alone is not enough for a false answer; the database file must
            // also be built at the app's database path.
            StandInService.buildDatabase(activity.getDatabasePath(activity.getString(R.string.database)));
            assertEquals("false null", check());
        } finally {
            // The service is stopped in finally, so it does not carry over into another test after
            // a failed assertion.
            service.stop();
        }
    }

    @Test
    public void anUnreachableServiceAsksForANewDatabase() throws Exception {
        // This test starts no StandInService.
        assertEquals("true 01/01/1753 12:00:00 AM", check());
    }
}
