/*
 * A fragment that only passes its attach and create calls on to its superclass; both game
 * fragments extend it.
 */
package com.bellanix.guessthecolor.settings;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseGameFragment extends Fragment {
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }
}
