/*
 * Checks MainActivity's start against a local StandInService. The list screen must appear exactly
 * once, even after the activity is recreated. The database must be downloaded only when checkDate
 * reports a new date. The list screen must still appear when the service is unreachable. setUp
 * counts tasks and starts a fresh service for each test, and tearDown stops it so the next test
 * can bind the same port again.
 */
package com.sollador.androidcommons;

import static com.sollador.androidcommons.StandInService.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.sollador.androidcommons.activity.MainActivity;
import com.sollador.androidcommons.fragment.MovieListFragment;
import com.sollador.androidcommons.util.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInService service;

    @Before
    public void setUp() throws Exception {
        StandInService.countTasks();
        service = new StandInService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * setupActivity runs the lifecycle to resume, and settle() then waits for its background
     * downloads and the main looper to finish.
     */
    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle();
        return activity;
    }

    private static boolean showsMovies(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MovieListFragment;
    }

    @Test
    public void showsTheMoviesScreenOnce() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();
        assertTrue(showsMovies(activity));
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        // Menu item id 1 is the action bar's Showtimes item.
        assertEquals("Showtimes", shadowOf(activity).getOptionsMenu().findItem(1).getTitle());

        // Recreating must not add a second list fragment on top of the one restored from saved
        // state.
        controller.recreate();
        settle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MovieListFragment).count());
        // Still one checkDate request after recreation, so the restored activity did not check the
        // date again.
        assertEquals(1, (int) service.requests.get("/checkDate"));
    }

    @Test
    public void firstStartDownloadsTheDatabaseAndASecondWithTheSameDateDoesNot() throws Exception {
        MainActivity activity = start();
        // The date served by checkDate is stored after the first download and is compared on the
        // next start.
        assertEquals("12/01/2026 09:30:00 AM", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(DatabaseHelper.CURRENT_DATABASE_DATE, null));
        // Four theater rows come from the downloaded database.
        assertEquals(4, ((StickyListHeadersListView) activity.findViewById(R.id.listing)).getCount());

        activity = start();
        // Two starts give two checkDate requests but one database download, because the stored
        // date matched.
        assertEquals(1, (int) service.requests.get("/androidcommons.db"));
        assertEquals(2, (int) service.requests.get("/checkDate"));
        assertEquals(4, ((StickyListHeadersListView) activity.findViewById(R.id.listing)).getCount());
    }

    @Test
    public void showsTheMoviesScreenWhenTheServiceIsDown() throws Exception {
        // Stopped before the start, so every request fails.
        service.stop();
        assertTrue(showsMovies(start()));
    }
}
