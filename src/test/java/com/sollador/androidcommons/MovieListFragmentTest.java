/*
 * Drives MovieListFragment inside MainActivity against a StandInService. The fragment's parts are
 * each checked: the auto-advancing featured pager, the in-theaters and coming-soon grids that open
 * MovieDetailFragment, the theater drawer that opens ShowtimesFragment, and the hint overlay.
 * Helpers read back what the screen shows as strings. tap(), start() and settle() wait for tasks
 * and queued main-thread work, so assertions see the finished state. Drawer presses instead idle
 * the looper for a second so the open or close animation completes.
 */
package com.sollador.androidcommons;

import static com.sollador.androidcommons.StandInService.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollador.androidcommons.activity.MainActivity;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.fragment.MovieDetailFragment;
import com.sollador.androidcommons.fragment.MovieListFragment;
import com.sollador.androidcommons.fragment.ShowtimesFragment;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.widget.FixedHeightSlidingDrawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class MovieListFragmentTest {

    /**
     * Image base URL served by StandInService; the port must match R.string.serviceURL.
     */
    private static final String IMAGES = "http://127.0.0.1:8765/images/";

    private StandInService service;
    private MainActivity activity;

    /** MainActivity with R.bool.theatersViaFeed set to true. */
    public static class FeedTheatersActivity extends MainActivity {
        /**
         * Cached so every getResources() call returns the same wrapped object.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // Built from the base's assets, metrics and configuration, so every other lookup
                // resolves as it would in MainActivity.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Forces only this flag to true; every other boolean is delegated to the
                        // base resources.
                        return id == R.bool.theatersViaFeed || super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Must precede the activity's start, or its tasks would not be counted and settle() could
        // return too early.
        StandInService.countTasks();
        // The service is up before the activity starts, so the first start downloads the database
        // and feeds.
        service = new StandInService(RuntimeEnvironment.getApplication());
        activity = start(MainActivity.class);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static MainActivity start(Class<? extends MainActivity> type) throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(type);
        settle();
        return activity;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Covers only the grid's laid-out children, marking each title " with image" once its poster
     * drawable has loaded.
     */
    private List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            boolean image = ((ImageView) cell.findViewById(R.id.movieImage)).getDrawable() != null;
            cells.add(((TextView) cell.findViewById(R.id.movieTitle)).getText() + (image ? " with image" : ""));
        }
        return cells;
    }

    private List<String> theaters() {
        StickyListHeadersListView listing = activity.findViewById(R.id.listing);
        List<String> theaters = new ArrayList<>();
        for (int i = 0; i < listing.getCount(); i++) {
            DisplayRow row = (DisplayRow) listing.getItemAtPosition(i);
            // Each entry is the sticky header id, section, label and the row's nmpsid extra, e.g.
            // "1 Downtown: Grand Cinema 11".
            theaters.add(listing.getAdapter().getHeaderId(i) + " " + row.getRowDescription() + ": "
                    + row.getLabel() + " " + row.getExtras().getString("nmpsid"));
        }
        return theaters;
    }

    private void tap(GridView grid, int position) throws InterruptedException {
        // The position doubles as the item id; settle() lets the fragment transaction and any
        // loads it starts finish.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    private boolean pressShowtimes() {
        // Item 1 is Showtimes. Idling the looper for one second lets the drawer animation end
        // before isOpened() is read.
        shadowOf(activity).clickMenuItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return drawerOpened();
    }

    private boolean drawerOpened() {
        return ((FixedHeightSlidingDrawer) activity.findViewById(R.id.sliding_drawer)).isOpened();
    }

    @Test
    public void featuredPagerShowsAPageAMovieAndSelectingOneSetsItsDates() throws Exception {
        ViewPager pager = activity.findViewById(R.id.featuredMovies);
        // Five featured movies, one page each.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page, false);
            settle();
            // instantiateItem returns the page fragment the adapter already holds for this
            // position, so its view can be inspected.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            // Each page's image is expected to have loaded after the page was made current and
            // settled.
            assertNotNull(((ImageView) fragment.getView().findViewById(R.id.featuredMovieImage)).getDrawable());
        }
        pager.setCurrentItem(2, false);
        settle();
        assertEquals("Paper Moons", text(R.id.title));
        // The start date carries the " - " separator and the end date stands alone.
        assertEquals("12/24/2026 - ", text(R.id.from));
        assertEquals("01/29/2027", text(R.id.to));
    }

    @Test
    public void featuredPagerAdvancesToTheLastPageThenWrapsToTheFirst() throws Exception {
        ViewPager pager = activity.findViewById(R.id.featuredMovies);
        // Starting at page 3, the pager is expected to advance on its own to 4 and then wrap to 0.
        pager.setCurrentItem(3, false);
        for (int expected : new int[] {4, 0}) {
            int from = pager.getCurrentItem();
            // Waits up to 12 seconds per step, settling repeatedly, until the current page
            // changes.
            long end = System.currentTimeMillis() + 12000;
            while (pager.getCurrentItem() == from && System.currentTimeMillis() < end) {
                settle();
            }
            assertEquals(expected, pager.getCurrentItem());
        }
    }

    @Test
    public void featuredPagesGoWithTheListScreenWhenAMovieIsOpened() throws Exception {
        // Opening a movie replaces the list screen.
        tap(activity.findViewById(R.id.inTheaters), 0);
        assertTrue(shown() instanceof MovieDetailFragment);
        // None of the featured page fragments may remain attached after the list screen is
        // replaced.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof MovieListFragment.FeatureMoviePageFragment);
        }
    }

    @Test
    public void inTheatersGridShowsEveryMovieAndOpensTheTappedOne() throws Exception {
        GridView grid = activity.findViewById(R.id.inTheaters);
        assertEquals(List.of("Glass Garden with image", "Last Orbit with image", "Small Hours with image"), cells(grid));

        // Position 1 is the second cell, Last Orbit, whose id and image URL are passed in the
        // fragment arguments.
        tap(grid, 1);
        assertTrue(shown() instanceof MovieDetailFragment);
        assertEquals("202", shown().getArguments().getString("movieID"));
        assertEquals(IMAGES + "blue.png", shown().getArguments().getString("movieURL"));
    }

    @Test
    public void comingSoonGridOpensTheTappedMovieAndBackShowsItWholeWithoutAskingAgain() throws Exception {
        tap(activity.findViewById(R.id.comingSoon), 2);
        assertEquals("303", shown().getArguments().getString("movieID"));

        activity.onBackPressed();
        settle();
        assertTrue(shown() instanceof MovieListFragment);
        GridView grid = activity.findViewById(R.id.comingSoon);
        assertEquals(List.of("Copper Sky with image", "Second Spring with image", "The Quiet Field with image"), cells(grid));
        // Only one request for the coming-soon feed: going back shows the movies again without
        // fetching them a second time.
        assertEquals(1, (int) service.requests.get("/movies/comingSoon.xml"));
        // Three movies in two columns: expanded, the grid holds both rows inside the scroll view.
        assertTrue(grid.getHeight() >= 2 * grid.getChildAt(0).getHeight());
    }

    @Test
    public void drawerFromTheDatabaseListsTheatersBySectionAndOpensTheTappedOne() throws Exception {
        // Theaters are grouped by section; header id 1 covers the three Downtown rows and 2 the
        // Riverside row.
        assertEquals(List.of("1 Downtown: Grand Cinema 11", "1 Downtown: Rex 12", "1 Downtown: Odeon 34",
                "2 Riverside: Riverside Screens 56"), theaters());

        StickyListHeadersListView listing = activity.findViewById(R.id.listing);
        // Clicks the inner list directly with no view; position 2 is the third row, Odeon, whose
        // id 34 is expected in the arguments.
        listing.getWrappedList().performItemClick(null, 2, 2);
        settle();
        assertTrue(shown() instanceof ShowtimesFragment);
        assertEquals("34", shown().getArguments().getString("movieTheaterID"));
    }

    @Test
    public void drawerFromTheFeedListsEveryTheaterUnderTheaters() throws Exception {
        activity = start(FeedTheatersActivity.class);
        // Fed from the feed, every theater shares the single "Theaters" header with id 1.
        assertEquals(List.of("1 Theaters: Palace 71", "1 Theaters: Majestic 72", "1 Theaters: Lumiere 73"), theaters());
    }

    @Test
    public void showtimesOpensAndClosesTheDrawerAndBackClosesItFirst() throws Exception {
        // Pressing Showtimes twice opens the drawer and then closes it.
        assertTrue(pressShowtimes());
        assertFalse(pressShowtimes());

        assertTrue(pressShowtimes());
        // Back with the drawer open closes the drawer instead of leaving the list screen or
        // finishing the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(drawerOpened());
        assertFalse(activity.isFinishing());
        assertTrue(shown() instanceof MovieListFragment);
    }

    @Test
    public void showtimesWithOneTheaterOpensItsShowtimesAtOnce() throws Exception {
        // Removes program rows from the app's database so that, as the test expects, only the
        // theater with id 11 remains. The restart reloads the drawer. As MainActivityTest shows,
        // the unchanged date keeps the database from being downloaded again, so the deletion
        // stays.
        new DatabaseHelper(activity).delete("ProgramsItems", "id IN (3, 4, 6)", null);
        activity = start(MainActivity.class);

        shadowOf(activity).clickMenuItem(1);
        // settle() rather than a one-second idle, since opening the only theater's showtimes goes
        // through tasks.
        settle();
        assertTrue(shown() instanceof ShowtimesFragment);
        assertEquals("11", shown().getArguments().getString("movieTheaterID"));
    }

    @Test
    public void overlayShowsItsHintAndATapHidesIt() {
        View overlay = activity.findViewById(R.id.overlay);
        // The overlay is visible on first show; its text is the hint.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Tap Showtimes to choose a theater", text(R.id.overlay));

        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
