/*
 * Stores one JSON response under a key chosen by the caller, with its save time and a lifetime in
 * milliseconds. The lifetime comes from the response's own "wst" field, or one day if that field
 * is missing. load goes through isFresh, which deletes all three keys once the lifetime has
 * passed.
 */
package com.appodeal.ads.networking.cache

import com.appodeal.ads.ResponseCache
import com.appodeal.ads.SdkPreferences
import com.appodeal.ads.context.ContextProviderDelegate
import com.appodeal.ads.utils.Log
import org.json.JSONObject

internal class TimedKeyCache(
    private val key: String,
    private val sdkPreferences: SdkPreferences = SdkPreferences.get(
        ContextProviderDelegate.applicationContext
    )
) : ResponseCache {

    companion object {
        /**
         * This is 86,400,000 ms, one day, and it also applies when no lifetime was stored.
         */
        private const val DEFAULT_TTL = 24 * 60 * 60 * 1000
        private const val DEFAULT_TTL_KEY = "wst"
    }

    private val timestampKey = key + "_timestamp"
    private val wstKey = key + "_wst"

    override fun store(obj: JSONObject?) {
        val timestamp = System.currentTimeMillis()
        // A null obj throws here, outside any try, so the exception reaches the caller.
        val wst = obj!!.optInt(DEFAULT_TTL_KEY, DEFAULT_TTL)
        sdkPreferences.preferences.edit()
            .putString(key, obj.toString())
            .putLong(timestampKey, timestamp)
            .putInt(wstKey, wst)
            .apply()
    }

    override fun load(): JSONObject? {
        return try {
            val prefs = sdkPreferences.preferences
            if (!prefs.contains(key) || !isFresh()) {
                return null
            }
            val jsonString = prefs.getString(key, null)
            jsonString?.let {
                JSONObject(it)
            }
        } catch (t: Throwable) {
            Log.log(t)
            null
        }
    }

    // Returns false and clears the stored entry once its lifetime has passed.
    fun isFresh(): Boolean {
        val prefs = sdkPreferences.preferences
        val timestamp = prefs.getLong(timestampKey, 0)
        val wst = prefs.getInt(wstKey, DEFAULT_TTL)
        val now = System.currentTimeMillis()
        // Example: an entry saved at 1,000 with wst 86,400,000 is checked at 86,401,001. The gap
        // is 86,400,001, which is over the lifetime, so the entry is cleared. A missing timestamp
        // reads as 0 and counts as expired.
        return if (now - timestamp > wst) {
            sdkPreferences.preferences.edit()
                .remove(key)
                .remove(timestampKey)
                .remove(wstKey)
                .apply()
            false
        } else {
            true
        }
    }
}
