/*
 * Keeps the latest init response JSON in SDK preferences with the time it was saved, and rebuilds
 * it on load. It works the same way as the config cache but uses its own init keys, and it logs
 * errors rather than passing them on.
 */
package com.appodeal.ads.networking.cache

import com.appodeal.ads.ResponseCache
import com.appodeal.ads.SdkPreferences
import com.appodeal.ads.context.ContextProviderDelegate
import com.appodeal.ads.utils.Log
import org.json.JSONObject

internal class InitCache(
    private val sdkPreferences: SdkPreferences = SdkPreferences.get(
        ContextProviderDelegate.applicationContext
    )
) : ResponseCache {

    override fun store(obj: JSONObject?) {
        try {
            val editor = sdkPreferences.preferences.edit()
            // The apply call writes to disk asynchronously, so a load made right after this still
            // reads the in-memory value.
            editor.putLong("init_timestamp", System.currentTimeMillis())
                .putString("init_response", obj.toString())
                .apply()
        } catch (t: Throwable) {
            Log.log(t)
        }
    }

    override fun load(): JSONObject? {
        return try {
            // Stored text that cannot be parsed throws; the catch below logs it and returns null.
            val responseString = sdkPreferences.preferences.getString("init_response", null)
            if (responseString != null) {
                JSONObject(responseString)
            } else null
        } catch (t: Throwable) {
            Log.log(t)
            null
        }
    }
}
