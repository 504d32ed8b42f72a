/*
 * Sends stored analytics events to a server in batches, using coroutines on the given scope.
 * report launches a pass that runs doReport only after winning the reporting flag, so one pass
 * runs at a time. doReport checks connectivity, store size, the ready flag and the url, then
 * launches tryReport with a batch of events. A successful send deletes those events and starts
 * another pass, so the store drains batch by batch. resume cancels any send and, after
 * delayMillis, sets ready so that a batch smaller than batchSize may go out.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.util.Log

import com.appodeal.ads.services.stack_analytics.DataProvider
import com.appodeal.ads.services.stack_analytics.ReportRequest
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class EventWorker(
    val context: Context,
    val eventStore: EventStore,
    val dataProvider: DataProvider,
    val url: String?,
    val batchSize: Long,
    val delayMillis: Long,
    val workerScope: CoroutineScope,
) {
    /**
     * True while a pass or its send is in progress; every stopping path, send result, exception or
     * cancel clears it.
     */
    val reporting = AtomicBoolean(false)
    /**
     * Job of the latest send, kept so resume can cancel it.
     */
    var reportJob: Job? = null
    /**
     * Consumed from true to false when a short batch is sent, so each resume delay allows one
     * partial batch.
     */
    val ready = AtomicBoolean(false)

    fun resume() {
        if (StackAnalyticsService.Logging.isEnabled) {
            Log.d("StackAnalytics", "Event [resume] ")
        }

        // Cancels a send in flight; it can then no longer clear reporting, so that is done here.
        reportJob?.takeIf { it.isActive }?.run {
            cancel()
            reporting.set(false)
        }
        reportJob = null
        report {
            delay(delayMillis)
            if (StackAnalyticsService.Logging.isEnabled) {
                Log.d("StackAnalytics", "Event [report runnable] run")
            }
            // After the delay a batch smaller than batchSize may be sent
            ready.compareAndSet(false, true)
        }
    }

    private suspend fun tryReport(events: List<RequestEvent>) {
        ReportRequest.ReportRequestBuilder(url, dataProvider).send(context, events)
            .onSuccess {
                if (StackAnalyticsService.Logging.isEnabled) {
                    Log.d("StackAnalytics", "Event [request] onSuccess")
                }
                // Ids are removed only on success, so a failed batch stays stored for a later
                // pass.
                eventStore.removeEvents(events.map { it.eventId })
                reporting.compareAndSet(true, false)
                // Starts the next pass at once, e.g. 250 stored events with batchSize 100 go out
                // as 100, 100, then 50 if ready is still set.
                report()
            }.onFailure {
                if (StackAnalyticsService.Logging.isEnabled) {
                    Log.d("StackAnalytics", "Event [request] ${it.message.orEmpty()}")
                }
                reporting.compareAndSet(true, false)
            }
    }

    /**
     * Every early return clears reporting, since no send will follow to clear it.
     */
    fun doReport() {
        if (!dataProvider.connectivity.isConnected()) {
            if (StackAnalyticsService.Logging.isEnabled) {
                Log.d("StackAnalytics", "Event [report] stopping: worker offline.")
            }
            reporting.compareAndSet(true, false)
            return
        }

        val storeSize = eventStore.count()
        if (storeSize <= 0) {
            if (StackAnalyticsService.Logging.isEnabled) {
                Log.d("StackAnalytics", "Event [report] stopping: store is empty.")
            }
            reporting.compareAndSet(true, false)
            return
        } else if (storeSize < batchSize) {
            // With fewer events than batchSize, sending waits until resume's delay has set ready.
            if (!ready.compareAndSet(true, false)) {
                if (StackAnalyticsService.Logging.isEnabled) {
                    Log.d("StackAnalytics", "Event [report] stopping: batch size not reached or time hasn't passed.")
                }
                reporting.compareAndSet(true, false)
                return
            }
        }

        if (url.isNullOrEmpty()) {
            if (StackAnalyticsService.Logging.isEnabled) {
                Log.d("StackAnalytics", "Event [report] stopping: url is null or empty.")
            }
            reporting.compareAndSet(true, false)
            return
        }

        val events = eventStore.getEvents(batchSize)
        if (StackAnalyticsService.Logging.isEnabled) {
            Log.d("StackAnalytics", "Event [report] default report size: $batchSize, report size: ${events.size}, storeSize: $storeSize")
        }
        // The send runs in its own coroutine, so reporting stays true until tryReport clears it or
        // resume cancels the send.
        reportJob = workerScope.launch {
            tryReport(events)
        }
        if (StackAnalyticsService.Logging.isEnabled) {
            Log.d("StackAnalytics", "Event [request] ")
        }
    }

    /**
     * preExecute runs inside the launched coroutine before the flag is claimed, so resume's delay
     * never blocks the caller.
     */
    fun report(preExecute: suspend () -> Unit = {}) {
        if (StackAnalyticsService.Logging.isEnabled) {
            Log.d("StackAnalytics", "Event [report] ")
        }

        workerScope.launch {
            preExecute()
            // If another pass already holds the flag, this call does nothing.
            if (reporting.compareAndSet(false, true)) {
                kotlin.runCatching { doReport() }
                    .onFailure {
                        // Without this, an exception from doReport would leave reporting true and
                        // block every later pass.
                        reporting.set(false)
                        Log.d("StackAnalytics", "Exception", it)
                    }
            }
        }
    }
}
