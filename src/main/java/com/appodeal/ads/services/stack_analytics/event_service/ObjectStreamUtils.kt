/*
 * Turns serialized bytes back into a string-keyed map, returning an empty map when reading fails
 * or the object is not a map, and closes streams while only logging close errors.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.util.Log

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.ObjectInputStream

@Suppress("UNCHECKED_CAST")
internal fun deserialize(bytes: ByteArray): Map<String, Any> {
    // The innermost stream opened so far is closed whatever the outcome
    var stream: Closeable? = null
    return runCatching {
        val objectStream = ObjectInputStream(ByteArrayInputStream(bytes).also { stream = it })
        stream = objectStream
        // The cast checks only that the object is a Map; key and value types are not verified.
        objectStream.readObject() as? Map<String, Any>
    }.onFailure {
        Log.d("StackAnalytics", "Exception", it)
    }.also { stream?.closeQuietly() }.getOrNull() ?: mapOf()
}

internal fun Closeable.closeQuietly() {
    runCatching { close() }.onFailure {
        Log.d("StackAnalytics", "Exception", it)
    }
}
