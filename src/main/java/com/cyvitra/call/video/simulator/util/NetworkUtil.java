/*
 * Static network checks: one asks ConnectivityManager whether an active network is connected; the
 * other reports whether the JVM proxy properties are set for HTTP or HTTPS.
 */
package com.cyvitra.call.video.simulator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network, which the next line treats as unavailable.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the process sends its HTTP or HTTPS traffic through a proxy.
     */
    public static boolean isConnectionBlocked() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                || !TextUtils.isEmpty(System.getProperty("https.proxyHost"));
    }
}
