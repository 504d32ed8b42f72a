// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.utils.tracker

import android.app.Application

interface ApplicationInitializer {
    fun init(application: Application)
}
