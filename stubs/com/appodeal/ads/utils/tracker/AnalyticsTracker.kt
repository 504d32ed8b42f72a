// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.utils.tracker

import android.app.Application

/** Started once, with the application whose activities it follows. */
class AnalyticsTracker {
    var application: Application? = null
        private set

    fun start(application: Application) {
        if (this.application == null) {
            this.application = application
            android.util.Log.d("Appodeal", "AnalyticsTracker started")
        }
    }
}
