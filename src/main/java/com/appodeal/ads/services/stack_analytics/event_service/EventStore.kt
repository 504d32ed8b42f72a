/*
 * Storage the event worker uses: count, read up to a limit, remove by id, add payloads.
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal interface EventStore {
    fun count(): Long
    fun getEvents(limit: Long): List<RequestEvent>
    fun removeEvents(ids: List<Long>): Boolean
    fun addPayload(payload: EventData)
}
