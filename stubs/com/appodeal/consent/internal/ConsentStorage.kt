// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.consent.internal

import android.content.Context
import android.util.Log
import com.appodeal.consent.Consent
import org.json.JSONObject

internal object ConsentStorage {
    private fun preferences(context: Context) = context.getSharedPreferences("appodeal_consent", Context.MODE_PRIVATE)

    fun save(consent: Consent, context: Context) {
        preferences(context).edit().putString("consent", consent.toJson().toString()).apply()
    }

    fun load(context: Context): Consent? =
        preferences(context).getString("consent", null)?.let { Consent(JSONObject(it)) }

    /** No consent server here: the report is logged. */
    fun report(consent: Consent, context: Context) {
        Log.d("Appodeal", "consent reported: ${consent.status}")
    }
}
