package com.sollador.androidcommons.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollador.androidcommons.R;

/**
 * Moves between the screens shown in MainActivity's container.
 */
public class FragmentHelper {

    /**
     * Shows fragment in place of the current screen, which Back returns to.
     */
    public static void navigate(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
