package com.sollador.androidcommons.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens. MainActivity asks the shown screen first when Back is pressed.
 */
public class BaseFragment extends Fragment {

    /**
     * @return true when the screen handled Back itself, so the activity goes back no further.
     */
    public boolean backPressed() {
        return false;
    }
}
