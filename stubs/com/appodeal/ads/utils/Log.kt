// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.utils

object Log {
    fun log(throwable: Throwable) {
        android.util.Log.w("Appodeal", throwable)
    }

    fun log(key: String, event: String, message: String) {
        android.util.Log.d("Appodeal", "[$key] $event: $message")
    }
}
