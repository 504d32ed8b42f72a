/*
 * Singleton that starts one shared analytics tracker when the application initializes.
 */
package com.appodeal.ads.utils.tracker

import android.app.Application

internal object ApplicationTracker : ApplicationInitializer {
    val tracker = AnalyticsTracker()

    override fun init(application: Application) {
        tracker.start(application)
    }
}
