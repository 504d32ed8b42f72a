package com.appodeal.ads.services.stack_analytics.event_service

import org.json.JSONObject

/**
 * One stack-analytics event: the payload is what the store serializes, the JSON what is reported.
 */
interface EventData {
    val payload: Map<String, Any?>
    /**
     * Each returned object becomes one element of the reported events array.
     */
    fun toJson(): JSONObject
}
