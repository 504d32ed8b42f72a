/*
 * Shows the contents of the hosting MainActivity's configuration in a vertical list. A tap records
 * the tapped item as the activity's content and then asks the activity for an interstitial; long
 * presses do nothing.
 */
package com.cyvitra.call.video.simulator.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitra.call.video.simulator.R;
import com.cyvitra.call.video.simulator.adapters.ContentAdapter;
import com.cyvitra.call.video.simulator.datamodel.MyContent;
import com.cyvitra.call.video.simulator.ui.activity.MainActivity;

import java.util.List;

/**
 * Lists the configuration's contents; a tap selects the content and shows an interstitial.
 */
public class HomeFragment extends Fragment {

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be MainActivity; any other activity makes this cast throw.
        final MainActivity activity = (MainActivity) requireActivity();
        final List<MyContent> contents = activity.config.getMyContentList();
        ContentAdapter adapter = new ContentAdapter(contents, activity);
        adapter.setItemClickListener(new ContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The adapter was given this same list, so the position picks the tapped item. It
                // is stored before showInterstitial runs, and AdsTest reads it back as the chosen
                // title.
                activity.content = contents.get(position);
                activity.showInterstitial();
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewContents);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }
}
