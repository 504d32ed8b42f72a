/*
 * Wraps a plain key-value map as event data that serializes straight to JSON.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import org.json.JSONObject

class EventMap(override val payload: Map<String, Any?>) : EventData {
    override fun toJson(): JSONObject = JSONObject(payload)
}
