/*
 * Opens the SQLite database that keeps queued analytics events in one table of integer ids and
 * binary data rows, creating that table on first open.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.appodeal.ads.services.stack_analytics.StackAnalyticsService

internal class EventDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, "stack_analytics.sqlite", null, 1) {

    /**
     * Any version change drops the events table, discarding stored events, and rebuilds it empty.
     */
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (StackAnalyticsService.Logging.isEnabled) {
            Log.d("StackAnalytics", "Event [Store] Upgrade not implemented, recreate database.")
        }
        database.execSQL("DROP TABLE IF EXISTS 'events'")
        database.execSQL(setupDbCommand)
    }

    override fun onCreate(database: SQLiteDatabase) {
        database.execSQL(setupDbCommand)
    }

    /**
     * Shared by onCreate and onUpgrade; IF NOT EXISTS makes it harmless when the table already
     * exists.
     */
    private val setupDbCommand: String
        get() = "CREATE TABLE IF NOT EXISTS 'events' (id INTEGER PRIMARY KEY, data BLOB)"
}
