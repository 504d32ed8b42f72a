/*
 * Suspending callable that adds one event to its worker's event store.
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal class AddEventCoroutine(val worker: EventWorker, val event: EventData) {
    suspend operator fun invoke() {
        worker.eventStore.addPayload(event)
    }
}
