// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads

import android.content.Context
import android.content.SharedPreferences

class SdkPreferences private constructor(val preferences: SharedPreferences) {
    companion object {
        fun get(context: Context): SdkPreferences =
            SdkPreferences(context.getSharedPreferences("appodeal", Context.MODE_PRIVATE))
    }
}
