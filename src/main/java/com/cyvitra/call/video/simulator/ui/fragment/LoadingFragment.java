/*
 * A fragment that only inflates fragment_loading and adds no behaviour of its own.
 */
package com.cyvitra.call.video.simulator.ui.fragment;

import androidx.fragment.app.Fragment;

import com.cyvitra.call.video.simulator.R;

/**
 * Shown while the configuration downloads.
 */
public class LoadingFragment extends Fragment {

    public LoadingFragment() {
        super(R.layout.fragment_loading);
    }
}
