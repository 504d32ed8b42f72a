package com.startapp.sdk.ads.banner;

import android.view.View;

/** Stand-in for the StartApp SDK (not served): no network, answers on the main looper. */
public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);

    void onImpression(View view);
}
