// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.services.stack_analytics

interface DataProvider {
    val connectivity: Connectivity

    interface Connectivity {
        fun isConnected(): Boolean
    }
}
