/*
 * loadAd always succeeds here; real StartApp can call onFailedToReceiveAd.
 */
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import standin.AdScreen;

/** Stand-in for the StartApp SDK (not served): no network, answers on the main looper. */
public class Banner extends TextView {

    private BannerListener listener;

    public Banner(Activity activity) {
        super(activity);
        setOnClickListener(v -> listener.onClick(this));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdScreen.post("StartApp", "banner request", () -> {
            AdScreen.style(this, "StartApp banner", Color.rgb(0xBF, 0x36, 0x0C));
            listener.onReceiveAd(this);
        });
    }
}
