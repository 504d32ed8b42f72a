// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.context

import android.content.Context

/** Holds the application context; set by the SDK when it starts. */
object ContextProviderDelegate {
    lateinit var applicationContext: Context
}
