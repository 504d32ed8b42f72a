/*
 * Inflates fragment_start and makes its Start button replace the screen with HomeFragment through
 * the host MainActivity. The host is cast to MainActivity when the button is tapped, so any other
 * host throws.
 */
package com.cyvitra.call.video.simulator.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvitra.call.video.simulator.R;
import com.cyvitra.call.video.simulator.ui.activity.MainActivity;

public class StartFragment extends Fragment {

    public StartFragment() {
        super(R.layout.fragment_start);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.buttonStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).showFragment(new HomeFragment(), true);
            }
        });
    }
}
