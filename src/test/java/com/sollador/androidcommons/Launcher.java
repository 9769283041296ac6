package com.sollador.androidcommons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollador.androidcommons.activity.MainActivity;
import com.sollador.androidcommons.domain.DisplayRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Not part of the test suite: launches MainActivity against the running stand-in service
 * (stubs/service/serve.py), waits for its tasks and prints what the screen shows.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        StandInService.countTasks();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        StandInService.settle();
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView(), "");
        StickyListHeadersListView listing = activity.findViewById(R.id.listing);
        System.out.println("Theater drawer (closed):");
        for (int i = 0; i < listing.getCount(); i++) {
            DisplayRow row = (DisplayRow) listing.getItemAtPosition(i);
            System.out.println("  " + row.getRowDescription() + ": " + row.getLabel());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the app's own ids have names; the action bar's menu item has the id 1.
        String id = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // An action item that shows only its icon tells its title in its content description.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        if (text.length() == 0 && view.getContentDescription() != null) {
            text = view.getContentDescription();
        }
        if (text.length() > 0) {
            System.out.println(indent + id + " \"" + text + "\"");
        } else if (view instanceof ImageView) {
            System.out.println(indent + id + " image " + (((ImageView) view).getDrawable() != null ? "loaded" : "none"));
        } else if (view instanceof ViewGroup) {
            if (!id.isEmpty()) {
                System.out.println(indent + id);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
