/*
 * Pairs a stored row id with its event payload.
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal data class RequestEvent(
    val eventId: Long,
    val payload: EventData,
)
