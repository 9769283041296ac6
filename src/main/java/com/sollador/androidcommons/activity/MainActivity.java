/*
 * Starts the app by initialising Firebase and the remote config. On a fresh start,
 * CheckDatabaseAsyncTask decides whether the database must be replaced, and
 * DownloadDatabaseAsyncTask fetches it when it must. Either way, a MovieListFragment is then put
 * in the container. showSlideMenuOverlay lays a hint over the screen that hides itself when
 * tapped. Back is offered first to the BaseFragment in the container, which can consume it.
 */
package com.sollador.androidcommons.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.sollador.androidcommons.R;
import com.sollador.androidcommons.fragment.BaseFragment;
import com.sollador.androidcommons.fragment.MovieListFragment;
import com.sollador.androidcommons.sync.CheckDatabaseAsyncTask;
import com.sollador.androidcommons.sync.DownloadDatabaseAsyncTask;
import com.sollador.androidcommons.util.RemoteConfigHelper;

/**
 * The app's start. It brings the database up to date, then shows the movie list in its container.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The hints that the overlay shows over a screen.
     */
    public enum OverlayType {
        /**
         * Each constant holds the string resource id of the text the overlay shows.
         */
        SHOWTIMES(R.string.showtimesOverlay);

        private final int hint;

        OverlayType(int hint) {
            this.hint = hint;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies R.id.container, filled by showMovies, and R.id.overlay, used by
        // showSlideMenuOverlay.
        setContentView(R.layout.activity_main);
        FirebaseApp.initializeApp(this);
        RemoteConfigHelper.init(this);

        // A re-created activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            new CheckDatabaseAsyncTask(this, new CheckDatabaseAsyncTask.CheckDatabaseListener() {
                @Override
                public void onCheckedDatabase(boolean requiresNewDatabase, String date) {
                    // The date the check reports is handed to the download, which stores it. The
                    // list is shown once the download task ends, whether or not it succeeded.
                    if (requiresNewDatabase) {
                        new DownloadDatabaseAsyncTask(MainActivity.this, date, new Runnable() {
                            @Override
                            public void run() {
                                showMovies();
                            }
                        }).execute();
                    } else {
                        showMovies();
                    }
                }
            }).execute();
        }
    }

    private void showMovies() {
        // There is no addToBackStack, unlike FragmentHelper.navigate, so Back from the movie list
        // does not return to an empty container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MovieListFragment())
                .commit();
    }

    /**
     * Shows the hint of the given type over the screen, until it is tapped.
     */
    public void showSlideMenuOverlay(OverlayType type) {
        TextView overlay = findViewById(R.id.overlay);
        // setText(int) resolves the resource id into its text.
        overlay.setText(type.hint);
        overlay.setVisibility(View.VISIBLE);
        // Each call sets a fresh listener, replacing any earlier one; GONE also frees the
        // overlay's space in the layout.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // instanceof is false for null, so Back before showMovies has run goes straight to the
        // activity.
        if (shown instanceof BaseFragment && ((BaseFragment) shown).backPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
