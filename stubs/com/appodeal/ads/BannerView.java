package com.appodeal.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the Appodeal SDK's public API (not served): no network, answers on the main looper. */
public class BannerView extends TextView {

    public BannerView(Context context) {
        super(context);
    }
}
