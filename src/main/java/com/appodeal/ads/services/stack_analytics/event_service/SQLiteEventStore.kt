/*
 * Persists event payloads as serialized blobs in an SQLite table named events, keyed by an id
 * column. The database opens on a background coroutine, so until then payloads wait in an
 * in-memory queue and count reports the queue length. Once the database is open, each read, count
 * or add first writes the queue out, so stored rows include earlier payloads in their original
 * order. Events come back newest-first by id up to a limit, and removal deletes by id and reports
 * whether every requested id was removed.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.appodeal.ads.services.stack_analytics.StackAnalyticsService

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.ObjectOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SQLiteEventStore(context: Context) : EventStore {

    // Payloads added while the database is not open yet
    val pendingPayloads = mutableListOf<EventData>()
    val columns = arrayOf("id", "data")

    var helper: EventDatabaseHelper? = null
    var database: SQLiteDatabase? = null

    /**
     * Until this coroutine finishes, isOpen is false, so every method falls back to the queue or
     * to empty or negative results.
     */
    init {
        CoroutineScope(Dispatchers.Default).launch {
            helper = EventDatabaseHelper(context)
            openDatabase()
        }
    }

    override fun getEvents(limit: Long): List<RequestEvent> {
        if (!isOpen()) return emptyList()
        flushPending()
        return mutableListOf<RequestEvent>().apply {
            // The limit is placed inside the ORDER BY text, e.g. a limit of 50 gives "id DESC
            // LIMIT 50", which selects the 50 highest ids.
            query(sortOrder = "id DESC LIMIT $limit").forEach {
                val id = it["id"] as Long? ?: run {
                    if (StackAnalyticsService.Logging.isEnabled) {
                        Log.d(
                            "StackAnalytics",
                            "Event [SQLiteEventStore] getRequestEvents - unable to get ID of an event extracted from the database.",
                        )
                    }
                    return@forEach
                }
                @Suppress("UNCHECKED_CAST")
                val data = it["data"] as? Map<String, Any> ?: return@forEach
                add(RequestEvent(id, EventMap(data)))
            }
        }
    }

    override fun removeEvents(ids: List<Long>): Boolean {
        if (ids.isEmpty()) return false
        // Ids become an IN list, e.g. [3, 7] becomes "id in (3,7)"; -1 stands for a closed
        // database.
        val count = if (isOpen()) database?.delete(
            "events",
            "id in (" + ids.joinToString(",") + ")",
            null,
        ) ?: -1 else -1
        if (StackAnalyticsService.Logging.isEnabled) Log.d("StackAnalytics", "Event [SQLiteEventStore] remove - counts: $count")
        // The result is true only when the deleted count equals the list size, so duplicate ids or
        // ids already gone give false even though rows were deleted.
        return count == ids.size
    }

    override fun addPayload(payload: EventData) {
        // The queue is guarded by this instance's lock, the same lock flushPending takes.
        if (!isOpen()) synchronized(this) {
            pendingPayloads.add(payload)
        } else {
            // Flushing first keeps queued payloads ahead of this one in insertion order.
            flushPending()
            insertPayload(payload)
        }
    }

    /**
     * While the database is closed, the total counts unflushed payloads so callers still see the
     * events.
     */
    override fun count(): Long = if (isOpen()) {
        flushPending()
        DatabaseUtils.queryNumEntries(database, "events")
    } else pendingPayloads.size.toLong()

    fun flushPending() {
        if (isOpen() && pendingPayloads.size > 0) synchronized(this) {
            pendingPayloads.forEach { insertPayload(it) }
            pendingPayloads.clear()
        }
    }

    fun openDatabase() {
        if (!isOpen()) {
            // The helper may still be null here, in which case database stays null and isOpen
            // remains false.
            database = helper?.writableDatabase?.apply {
                enableWriteAheadLogging()
                if (StackAnalyticsService.Logging.isEnabled) Log.d(
                    "StackAnalytics",
                    "Event [SQLiteEventStore] create - database: $path",
                )
            }
        }
    }

    private fun query(sortOrder: String? = null): MutableList<Map<String, Any?>> {
        val results = mutableListOf<Map<String, Any?>>()
        if (isOpen()) {
            runCatching {
                // Any cursor or deserialization failure closes the cursor, is logged, and the rows
                // read so far are returned.
                database?.query("events", columns, null, null, null, null, sortOrder)?.apply {
                    use {
                        moveToFirst()
                        while (!isAfterLast) {
                            val row = mutableMapOf<String, Any?>()
                            // Index 0 is id and index 1 is data, following the order of the
                            // columns array.
                            row["id"] = getLong(0)
                            val byteArray = getBlob(1)
                            row["data"] = deserialize(byteArray)
                            moveToNext()
                            results.add(row)
                        }
                    }
                }
            }.onFailure {
                Log.d("StackAnalytics", "Exception", it)
            }
        }
        return results
    }

    fun insertPayload(payload: EventData): Boolean {
        var id = -1L
        if (isOpen()) {
            // If serialization fails, an empty blob is stored, and deserializing it later yields
            // an empty map.
            val byteArray = ByteArrayOutputStream().let {
                // The innermost stream opened so far is closed whatever the outcome
                var stream: Closeable = it
                runCatching {
                    val objectStream = ObjectOutputStream(it)
                    stream = objectStream
                    objectStream.writeObject(payload.payload)
                    it.toByteArray()
                }.onFailure { err ->
                    Log.d("StackAnalytics", "Exception", err)
                }.also { stream.closeQuietly() }.getOrNull() ?: byteArrayOf()
            }
            val row = ContentValues(1).apply { put("data", byteArray) }
            // SQLite assigns the id; insert returns -1 on error, so the result reports success
            // only for an id of 0 or more.
            id = database?.insert("events", null, row) ?: -1L
        }
        if (StackAnalyticsService.Logging.isEnabled) Log.d("StackAnalytics", "Event [SQLiteEventStore] insert - id: $id")
        return id >= 0
    }

    fun isOpen(): Boolean = database?.isOpen ?: false
}
