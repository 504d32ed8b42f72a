/*
 * Tests SQLiteEventStore and EventWorker against a local HTTP server that records the reports it
 * receives. Each test opens a fresh store and server and closes both afterwards. online feeds the
 * worker's connectivity check, so a test can go offline mid-run. worker() builds the report URL
 * from a path or passes null, and reportNow runs one cycle and waits for any send it started.
 */
package com.appodeal

import com.appodeal.ads.services.stack_analytics.DataProvider
import com.appodeal.ads.services.stack_analytics.event_service.AddEventCoroutine
import com.appodeal.ads.services.stack_analytics.event_service.EventMap
import com.appodeal.ads.services.stack_analytics.event_service.EventWorker
import com.appodeal.ads.services.stack_analytics.event_service.SQLiteEventStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class StackAnalyticsTest {
    private lateinit var server: StandInServer
    private lateinit var store: SQLiteEventStore
    private var online = true
    private val dataProvider = object : DataProvider {
        override val connectivity = object : DataProvider.Connectivity {
            override fun isConnected() = online
        }
    }

    @Before
    fun openStore() {
        server = StandInServer(File("stubs/server"))
        store = SQLiteEventStore(RuntimeEnvironment.getApplication())
        // Until the database opens, addPayload only buffers, so each test waits here before adding
        // events.
        while (!store.isOpen()) Thread.sleep(5)
    }

    @After
    fun close() {
        server.stop()
        store.database?.close()
    }

    private fun event(name: String) = EventMap(mapOf("event" to name))

    /**
     * The port argument lets a test point the worker at its own socket instead of the server; 10
     * is the value smallBatchGoesAfterTheDelay waits on.
     */
    private fun worker(path: String?, batchSize: Long = 2, port: Int = StandInServer.PORT) = EventWorker(
        RuntimeEnvironment.getApplication(), store, dataProvider,
        path?.let { "http://127.0.0.1:$port$it" }, batchSize, 10, CoroutineScope(Dispatchers.IO)
    )

    /** Runs one report cycle and waits for its send, if any. */
    private fun EventWorker.reportNow() = runBlocking {
        doReport()
        reportJob?.join()
    }

    @Test
    fun workerReportsAFullBatchAndRemovesTheSentEvents() = runBlocking {
        val worker = worker("/report")
        AddEventCoroutine(worker, event("impression"))()
        AddEventCoroutine(worker, event("click"))()
        worker.reportNow()
        assertEquals(0L, store.count())
        // Events are sent newest first, so click comes before impression.
        assertEquals("""{"events":[{"event":"click"},{"event":"impression"}]}""", server.reports.single())
    }

    @Test
    fun storeBuffersUntilOpenThenStoresReadsNewestFirstAndRemoves() {
        val database = store.database
        // With no database the event is buffered: it counts, but getEvents returns nothing. Once
        // the database is back, the count of 3 shows the buffered event was kept alongside the two
        // new ones.
        store.database = null
        store.addPayload(event("first"))
        assertEquals(1L, store.count())
        assertTrue(store.getEvents(5).isEmpty())
        store.database = database
        store.addPayload(event("second"))
        store.addPayload(event("third"))
        assertEquals(3L, store.count())
        val events = store.getEvents(2)
        assertEquals(listOf("third", "second"), events.map { it.payload.payload["event"] })
        assertTrue(store.removeEvents(listOf(events[0].eventId)))
        // Removal reports false when any id is already gone, here the one removed on the line
        // before, and one event remains.
        assertFalse(store.removeEvents(events.map { it.eventId }))
        assertEquals(1L, store.count())
    }

    @Test
    fun workerStopsWhenOfflineEmptyBelowBatchOrWithoutUrl() {
        // Five cycles that must send nothing: an empty store, offline, one event below the batch
        // of 2, and a null or empty URL even with a batch of 1.
        worker("/report").reportNow()
        store.addPayload(event("one"))
        online = false
        worker("/report").reportNow()
        online = true
        worker("/report").reportNow()
        worker(null, batchSize = 1).reportNow()
        worker("", batchSize = 1).reportNow()
        assertTrue(server.reports.isEmpty())
        assertEquals(1L, store.count())
    }

    @Test
    fun smallBatchGoesAfterTheDelay() {
        store.addPayload(event("one"))
        val worker = worker("/report")
        // resume starts the cycle that sends the single below-batch event after the delay; the
        // loop polls up to 5 s for the store to empty.
        worker.resume()
        val end = System.currentTimeMillis() + 5000
        while (store.count() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(1, server.reports.size)
    }

    @Test
    fun resumeDuringASendLetsTheNextCycleSend() {
        // The socket accepts but never answers, which holds the first send open. The second accept
        // returns only if resume during that send let the next cycle connect. soTimeout makes it
        // fail after 5 s instead of hanging.
        ServerSocket(0).use { silent ->
            silent.soTimeout = 5000
            store.addPayload(event("one"))
            store.addPayload(event("two"))
            val worker = worker("/report", port = silent.localPort)
            worker.report()
            silent.accept().use {
                while (worker.reportJob == null) Thread.sleep(5)
                worker.resume()
                silent.accept().close()
            }
        }
    }

    @Test
    fun failedSendKeepsTheEvents() {
        store.addPayload(event("one"))
        store.addPayload(event("two"))
        val worker = worker("/missing")
        worker.reportNow()
        assertEquals(2L, store.count())
        // A failed send keeps both events and leaves the reporting flag cleared.
        assertFalse(worker.reporting.get())
    }
}
