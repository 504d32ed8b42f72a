// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.services.stack_analytics

object StackAnalyticsService {
    object Logging {
        var isEnabled = false
    }
}
