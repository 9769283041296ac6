/*
 * Builds a movies screen with three parts: an auto-advancing pager of featured movies, two grids
 * for movies in theaters and coming soon, and a sliding drawer that lists theaters. onCreateView
 * wires the views and then calls one loader per part. Each movie loader keeps its fetched list in
 * a field, so when onCreateView runs again on the same instance it reuses that list instead of
 * starting another fetch. theaterRows is shared by the drawer adapter, the options-menu handler
 * and the drawer click handler. The pager timer is started in setFeaturedMovieListeners and
 * cancelled in onDestroyView.
 */
package com.sollador.androidcommons.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollador.androidcommons.R;
import com.sollador.androidcommons.activity.MainActivity;
import com.sollador.androidcommons.adapter.MovieListAdapter;
import com.sollador.androidcommons.adapter.TheaterListAdapter;
import com.sollador.androidcommons.builder.ProgramsItemsBuilder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.MovieItem;
import com.sollador.androidcommons.domain.TheaterItem;
import com.sollador.androidcommons.finder.ServiceURLFinder;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.androidcommons.util.QueryHelper;
import com.sollador.androidcommons.webservice.MovieAsyncTask;
import com.sollador.androidcommons.webservice.TheaterAsyncTask;
import com.sollador.androidcommons.widget.ExpandableHeightGridView;
import com.sollador.androidcommons.widget.FixedHeightSlidingDrawer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MovieListFragment extends BaseFragment {


    /**
     * onCreateView hands this same list to the drawer adapter, and loadDrawer clears and refills
     * it in place before calling notifyDataSetChanged. The adapter only sees changes made to this
     * one instance.
     */
    private final List<DisplayRow> theaterRows = new ArrayList<DisplayRow>();
    private TheaterListAdapter adapter;

    /**
     * Pager adapter with one page per featured movie; a null list gives zero pages rather than an
     * exception.
     */
    public class FeaturedMovieViewPager extends FragmentStatePagerAdapter {
        private final List<MovieItem> movieItems;

        public FeaturedMovieViewPager(FragmentManager fragmentManager, List<MovieItem> movies) {
            super(fragmentManager);
            this.movieItems = movies;
        }

        @Override
        public int getCount() {
            return movieItems == null ? 0 : movieItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            return new FeatureMoviePageFragment(movieItems.get(position));
        }

        /**
         * Reporting every page as POSITION_NONE makes each notifyDataSetChanged rebuild all pages
         * instead of keeping the old fragments. A rebuilt page runs onCreateView again and so can
         * show a movie image that was set after the page first appeared.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * {@link Fragment} class used to represent each {@link MovieItem}
     * in the {@link FeaturedMovieViewPager}.
     */
    public static class FeatureMoviePageFragment extends Fragment {

        private MovieItem movie;
        private ImageView imageView;

        /**
         * The framework uses this constructor when it recreates the fragment; movie then stays
         * null and onCreateView shows no image.
         */
        public FeatureMoviePageFragment() {

        }

        /**
         * Keeps the movie object for onCreateView and also copies its title, dates and image name
         * into the arguments bundle.
         */
        public FeatureMoviePageFragment(MovieItem movie) {
            this.movie = movie;

            Bundle args = new Bundle();
            args.putString("title", movie.getTitle());
            args.putString("to", movie.getTo());
            args.putString("from", movie.getFrom());
            args.putString("movieImageURL", movie.getImageName());

            setArguments(args);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.featured_movie_view, container, false);
            imageView = view.findViewById(R.id.featuredMovieImage);

            // The image may not be downloaded yet, so the view keeps its layout default until the
            // page is rebuilt with a loaded image.
            if (movie != null && movie.getImage() != null) {
                imageView.setImageBitmap(movie.getImage());
            }
            return view;
        }
    }

    private ViewPager mPager;
    private ServiceURLFinder serviceURLFinder;
    private View optionLayout;
    private TextView actionBarTitle;

    private ViewGroup shadowView;
    private FixedHeightSlidingDrawer slidingDrawer;

    /**
     * Cached results of the three movie fetches; null means not fetched yet, and a non-null value
     * makes the matching loader skip the network.
     */
    private List<MovieItem> inTheaterMovies;
    private List<MovieItem> comingSoonMovies;
    private List<MovieItem> featuredMovies;
    /**
     * Set by setFeaturedMovieListeners and cancelled in onDestroyView.
     */
    private Timer viewPagerTimer;

    public MovieListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and adds the showtimes button.
        setHasOptionsMenu(true);
    }

    /**
     * Option Menu for Drawer Open.
     * Also handles the case when the device doesn't need
     * to display the list of theaters if there is only
     * one theater to show. It will just simply navigate
     * to {@link ShowtimesFragment}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any option item handled here toggles the drawer: it
        // closes an open drawer and otherwise opens it or jumps ahead.
        if(slidingDrawer.isOpened()) {
            hideDrawer();
        } else {
            try {

                // Single-theater shortcut: a lone row whose nmpsid holds one id skips the drawer.
                // For example, one row with nmpsid "123" opens ShowtimesFragment with
                // movieTheaterID "123", while two or more rows open the drawer.
                if(theaterRows.size() == 1 &&  theaterRows.get(0).getExtras().getString("nmpsid") != null && !theaterRows.get(0).getExtras().getString("nmpsid").contains(",")) {
                    Bundle extras = new Bundle();
                    extras.putString("movieTheaterID", theaterRows.get(0).getExtras().getString("nmpsid"));

                    final Fragment showtimesFragment = Fragment.instantiate(getActivity(), ShowtimesFragment.class.getCanonicalName());
                    showtimesFragment.setArguments(extras);
                    FragmentHelper.navigate(getFragmentManager(), showtimesFragment);
                } else {
                    showDrawer();
                }

            } catch (Throwable throwable) {
                // Any failure is only logged; the method still returns true, so the selection
                // counts as handled.
                Logger.e("", "", throwable);
            }
        }
        return true;
    }

    /**
     * Opens the side drawer
     */
    private void showDrawer() {
        animateShadow();
        // Clears the disallow-intercept flag that onCreateView and hideDrawer set to true, so the
        // shadow's ancestors may intercept touches again while the drawer is open.
        shadowView.requestDisallowInterceptTouchEvent(false);
        slidingDrawer.animateOpen();
    }

    /**
     * Hides the side drawer
     */
    private void hideDrawer() {
        reverseAnimateShadow();
        // Restores the closed-drawer touch state set in onCreateView.
        shadowView.requestDisallowInterceptTouchEvent(true);
        slidingDrawer.animateClose();
    }

    @Override
    public boolean backPressed() {
        // Back only closes an open drawer; returning false leaves the back press to the caller.
        if(slidingDrawer.isOpened()) {
            hideDrawer();
            return true;
        }
        return false;
    }

    /**
     * When opening the drawer, this method will display the shadow
     * which is just below the drawer, fading it in.
     */
    private void animateShadow() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The shadow is made visible when the fade-in starts because reverseAnimateShadow
                // leaves it GONE.
                shadowView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        shadowView.startAnimation(fadeIn);
    }

    /**
     * When closing the drawer, this method will reverse the animation
     * of {@link #animateShadow()}
     */
    private void reverseAnimateShadow() {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only after the 200 ms fade ends, so the fade-out stays
                // visible until it finishes.
                shadowView.setVisibility(View.GONE);
            }
        });
        shadowView.startAnimation(fadeOut);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.movies);
        // Adds the showtimes button (item id 1) and keeps it in the action bar at all times;
        // onOptionsItemSelected handles its clicks.
        MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.showtimes));
        item.setIcon(R.drawable.btn_showtimes);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onPause() {
        // optionLayout and actionBarTitle are only touched when set; onResume undoes this hiding.
        if(optionLayout != null) {
            optionLayout.setVisibility(View.INVISIBLE);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(optionLayout != null) {
            optionLayout.setVisibility(View.VISIBLE);
        }
        if(actionBarTitle != null) {
            actionBarTitle.setText(R.string.movies);
        }
        ((MainActivity)getActivity()).showSlideMenuOverlay(MainActivity.OverlayType.SHOWTIMES);
        super.onResume();
    }

    /**
     * Opens MovieDetailFragment, passing the movie id and its image name as "movieURL"; both
     * grids' click handlers call this.
     */
    public void onMovieSelected(MovieItem item) {
        final Bundle extras = new Bundle();
        extras.putString("movieID", item.getId());
        extras.putString("movieURL", item.getImageName());
        final Fragment movieDetailFrag = Fragment.instantiate(getActivity(), MovieDetailFragment.class.getCanonicalName());
        movieDetailFrag.setArguments(extras);
        FragmentHelper.navigate(getFragmentManager(), movieDetailFrag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movie_list_layout, container, false);

        mPager = view.findViewById(R.id.featuredMovies);
        shadowView = view.findViewById(R.id.shadow);
        // The shadow starts with the same disallow-intercept state that hideDrawer sets, matching
        // a closed drawer.
        shadowView.requestDisallowInterceptTouchEvent(true);
        slidingDrawer = view.findViewById(R.id.sliding_drawer);

        // Must be created before the loaders below, since each fetch reads its URL from this
        // finder.
        serviceURLFinder = new ServiceURLFinder(getActivity());
        adapter = new TheaterListAdapter(getActivity(), theaterRows);
        StickyListHeadersListView listingList = view.findViewById(R.id.listing);
        listingList.setAdapter(adapter);
        listingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                launchShowtimes(position);
            }
        });

        // The three movie loaders either reuse cached lists or start fetches. loadDrawer runs last
        // and fills theaterRows for the adapter made above.
        loadFeaturedMovie();
        loadMoviesInTheaters(view);
        loadComingSoonMovies(view);
        loadDrawer();

        return view;
    }

    private void loadDrawer() {
        // Clearing first keeps a repeated onCreateView from adding the same theaters twice.
        theaterRows.clear();

        // Theaters come from the database unless the theatersViaFeed resource says otherwise
        if(!getResources().getBoolean(R.bool.theatersViaFeed)) {
            try {
                DatabaseHelper handler = new DatabaseHelper(getActivity().getApplicationContext());

                List<DisplayRow> rows = handler.query(
                        QueryHelper.resolveQueryResourceName(getActivity().getApplicationContext(), R.string.programItemsQuery),
                        ProgramsItemsBuilder.class.getCanonicalName(),
                        QueryHelper.createArguments("movies"));
                // A "title" row starts a new section, and later theater rows get that section's
                // number as extra and its title as description. For example, rows [title
                // "Downtown", "12|A,34|B", title "North", "56"] give A and B with section "1" and
                // "Downtown", then the row for 56 with section "2" and "North".
                int sectionNumber = 0;
                String title = "";
                for (DisplayRow row : rows) {

                    if("title".equals(row.getModule().getName())) {
                        title = row.getLabel();
                        sectionNumber++;
                    } else {
                        // Rows with a null or empty nmpsid are dropped; one with a comma is split
                        // into one row per theater; any other row is kept as is.
                        String nmpsid = row.getExtras().getString("nmpsid");

                        if(nmpsid != null && nmpsid.contains(",")) {
                            String[] items = nmpsid.split(",");

                            // One row per "id|name" theater entry in the list
                            for(String item : items) {
                                // Each comma entry is "id|name", so "12|A" gives nmpsid "12" and
                                // label "A". An entry without a '|' makes itemExtras[1] throw; the
                                // catch below logs it and skips the notify for rows already added.
                                String[] itemExtras = item.split("\\|");
                                DisplayRow theater = new DisplayRow();
                                theater.setSource(row.getSource());
                                theater.setLabel(itemExtras[1]);
                                theater.setExtra(String.valueOf(sectionNumber));
                                theater.setRowDescription(title);

                                theater.getExtras().putString("nmpsid", itemExtras[0]);

                                theaterRows.add(theater);
                            }
                        } else if(nmpsid != null && !nmpsid.isEmpty()){
                            row.setExtra(String.valueOf(sectionNumber));
                            row.setRowDescription(title);

                            theaterRows.add(row);
                        }

                    }
                }

                // Refreshing the adapter
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger.e("", "", e);
            }
        } else {
            // The feed path puts every theater in a single section "1" titled "Theaters". Rows
            // arrive asynchronously, after the clear at the top has already run.
            new TheaterAsyncTask(serviceURLFinder.getTheaterListURL(), "theater") {

                @Override
                public void populateView(List<TheaterItem> items) {

                    // The fragment may have left its activity before the fetch finishes; the
                    // result is then dropped.
                    if(getActivity() == null) {
                        return;
                    }

                    for(TheaterItem item : items) {

                        DisplayRow row = new DisplayRow();
                        row.setRowDescription("Theaters");
                        row.setLabel(item.getTitle());
                        row.setExtra("1");
                        row.addExtra("nmpsid", item.getId());

                        theaterRows.add(row);
                    }

                    adapter.notifyDataSetChanged();
                }
            }.execute();
        }
    }

    private void launchShowtimes(int position) {

        final Bundle extras = new Bundle();

        // The clicked position is used directly as an index into theaterRows, the list behind the
        // drawer adapter.
        extras.putString("movieTheaterID", theaterRows.get(position).getExtras().getString("nmpsid"));

        final Fragment showtimesFragment = Fragment.instantiate(getActivity(), ShowtimesFragment.class.getCanonicalName());
        showtimesFragment.setArguments(extras);
        FragmentHelper.navigate(getFragmentManager(), showtimesFragment);
    }

    private void loadComingSoonMovies(View view) {

        final ExpandableHeightGridView comingSoonGridView = view.findViewById(R.id.comingSoon);

        // If Movies is already loaded, no need to reload it from the service
        if(comingSoonMovies != null) {
            // The cached path starts no image downloads; it only rebinds the stored list to the
            // new grid.
            comingSoonGridView.setExpanded(true);
            comingSoonGridView.setAdapter(  new MovieListAdapter( getActivity(), comingSoonMovies));
        } else {
            new MovieAsyncTask(serviceURLFinder.getMovieComingSoonURL(), "movie") {

                @Override
                public void populateView(List<MovieItem> items) {
                    if(getActivity() == null) {
                        return;
                    }

                    // Storing movies
                    comingSoonMovies = items;
                    comingSoonGridView.setExpanded(true);
                    MovieListAdapter adapter = new MovieListAdapter( getActivity(), items);
                    comingSoonGridView.setAdapter(adapter);

                    // For every movie, load its image
                    for(MovieItem item : items) {
                        // One image task per movie, each given the grid's adapter.
                        new DownloadNetworkImageTask(item, adapter, getActivity()).execute();
                    }
                }
            }.execute();
        }

        // Action when a Movie is selected
        comingSoonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMovieSelected(comingSoonMovies.get(position));
            }
        });
    }

    private void loadMoviesInTheaters(View view) {

        final ExpandableHeightGridView inTheatersGridView = view.findViewById(R.id.inTheaters);

        // If Movies is already loaded, no need to reload it from the service
        if(inTheaterMovies != null) {
            // Same cache reuse as loadComingSoonMovies: no fetch and no image downloads.
            inTheatersGridView.setExpanded(true);
            inTheatersGridView.setAdapter(  new MovieListAdapter( getActivity(), inTheaterMovies));
        } else {
            new MovieAsyncTask(serviceURLFinder.getMovieInTheatersURL(), "movie") {

                @Override
                public void populateView(List<MovieItem> items) {
                    if(getActivity() == null) {
                        return;
                    }

                    // Storing movies
                    inTheaterMovies = items;
                    final MovieListAdapter adapter = new MovieListAdapter( getActivity(), items);

                    inTheatersGridView.setExpanded(true);
                    inTheatersGridView.setAdapter(adapter);

                    // For every movie, load its image
                    for(MovieItem item : items) {
                        new DownloadNetworkImageTask(item, adapter, getActivity()).execute();
                    }
                }
            }.execute();
        }

        // Action when a Movie is selected
        inTheatersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMovieSelected(inTheaterMovies.get(position));
            }
        });
    }

    private void loadFeaturedMovie() {
        // Clears page views left from an earlier view, and disables the pager's own state saving,
        // so a rebuilt pager does not restore a stale page.
        mPager.removeAllViews();
        mPager.setSaveEnabled(false);

        // Featured movies
        if(featuredMovies != null) {
            // The cached path builds a fresh adapter, forces a page rebuild through
            // notifyDataSetChanged and returns to the first page.
            mPager.setAdapter( new FeaturedMovieViewPager(getChildFragmentManager(), featuredMovies ));
            mPager.refreshDrawableState();
            mPager.getAdapter().notifyDataSetChanged();
            setFeaturedMovieListeners();
            mPager.setCurrentItem(0);
        } else {
            new MovieAsyncTask(serviceURLFinder.getMovieFeaturedURL(), "movie") {

                @Override
                public void populateView(List<MovieItem> items) {
                    if(getActivity() == null) {
                        return;
                    }

                    // Storing movies
                    featuredMovies = items;
                    final FeaturedMovieViewPager pageAdapter = new FeaturedMovieViewPager(getChildFragmentManager(), items);
                    mPager.setAdapter(pageAdapter);

                    for(MovieItem item : items) {
                        // Each download task is given the page adapter, whose POSITION_NONE lets
                        // rebuilt pages show images that arrive later.
                        new DownloadNetworkImageTaskForPageAdapter(item, pageAdapter).execute();
                    }

                    // Called only after the adapter is set, because the timer and the page
                    // listener read the pager's adapter and featuredMovies.
                    setFeaturedMovieListeners();
                }
            }.execute();
        }

    }

    private void setFeaturedMovieListeners() {
        // Asks the parent not to intercept, so horizontal swipes stay with the pager inside a
        // scrolling parent. Returning false lets the pager still handle the event.
        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Updates the title and date views only when all three exist in the activity. For
                // example, from "Fri" and to "Sun" show as "Fri - " and "Sun".
                if(getActivity().findViewById(R.id.title) != null && getActivity().findViewById(R.id.to) != null && getActivity().findViewById(R.id.from) != null) {
                    ((TextView)getActivity().findViewById(R.id.title)).setText(featuredMovies.get(index).getTitle());
                    ((TextView)getActivity().findViewById(R.id.to)).setText(featuredMovies.get(index).getTo());
                    ((TextView)getActivity().findViewById(R.id.from)).setText(featuredMovies.get(index).getFrom() + " - ");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Repeats the no-intercept request on every scroll step so the parent does not
                // take over the swipe while it is moving.
                mPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The timer is started only while the fragment is attached. Each call makes a new Timer
        // and replaces the field, so only the latest one is cancelled in onDestroyView.
        if(isAdded() && getActivity() != null) {
            // Defining a timer
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so the page change is
                    // posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Goes back to page 0 after the adapter's last page. For example,
                            // current 1 with 2 pages gives 0.
                            int nextPage = mPager.getCurrentItem() + 1 >= mPager.getAdapter().getCount() ? 0
                                    : mPager.getCurrentItem() + 1;
                            // With an empty adapter, 0 + 1 >= 0 also gives page 0.
                            mPager.setCurrentItem(nextPage, true);

                        }
                    });
                }
            };

            viewPagerTimer = new Timer();
            // Set how the timer should run
            viewPagerTimer.scheduleAtFixedRate(task, 0, 10000);
        }

        mPager.setCurrentItem(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the timer so it no longer moves the pager after its view is gone. Clearing the
        // field lets the next view start a fresh timer.
        if(viewPagerTimer != null) {
            viewPagerTimer.cancel();
            viewPagerTimer = null;
        }
    }
}
