/*
 * Saves the config response JSON in SDK preferences along with the time it was saved, and parses
 * it back on request through the ResponseCache contract. store and load are linked only by the
 * shared preference keys, and each logs any failure instead of throwing.
 */
package com.appodeal.ads.networking.cache

import com.appodeal.ads.ResponseCache
import com.appodeal.ads.SdkPreferences
import com.appodeal.ads.context.ContextProviderDelegate
import com.appodeal.ads.utils.Log
import org.json.JSONObject

internal class ConfigCache(
    private val sdkPreferences: SdkPreferences = SdkPreferences.get(
        ContextProviderDelegate.applicationContext
    )
) : ResponseCache {

    override fun store(obj: JSONObject?) {
        try {
            val editor = sdkPreferences.preferences.edit()
            // A null obj is saved as the text "null", which load then fails to parse, logs and
            // returns as null.
            editor.putLong("config_timestamp", System.currentTimeMillis())
                .putString("config_response", obj.toString())
                .apply()
        } catch (t: Throwable) {
            Log.log(t)
        }
    }

    override fun load(): JSONObject? {
        return try {
            // When the key is absent, null is returned without parsing; the saved timestamp is not
            // checked here.
            val cacheConfig = sdkPreferences.preferences.getString("config_response", null)
            if (cacheConfig != null) {
                JSONObject(cacheConfig)
            } else null
        } catch (t: Throwable) {
            Log.log(t)
            null
        }
    }
}
