// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.services.stack_analytics

import android.content.Context
import com.appodeal.ads.services.stack_analytics.event_service.RequestEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class ReportRequest {

    /** Posts the events' JSON to the URL; only a 2xx answer is a success. */
    class ReportRequestBuilder(private val url: String?, private val dataProvider: DataProvider) {

        internal suspend fun send(context: Context, events: List<RequestEvent>): Result<Unit> = withContext(Dispatchers.IO) {
            runCatching {
                val body = JSONObject().put("events", JSONArray(events.map { it.payload.toJson() }))
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                    val code = connection.responseCode
                    if (code !in 200..299) throw IOException("report failed with HTTP $code")
                } finally {
                    connection.disconnect()
                }
            }
        }
    }
}
