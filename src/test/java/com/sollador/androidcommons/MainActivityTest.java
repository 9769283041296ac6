package com.sollador.androidcommons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.sollador.androidcommons.activity.MainActivity;
import com.sollador.androidcommons.fragment.MovieListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void showsTheMoviesScreen() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        StandInService.settle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MovieListFragment);
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        assertEquals("Showtimes", shadowOf(activity).getOptionsMenu().findItem(1).getTitle());
    }
}
