/*
 * Declares a version-1 Room database that holds only the broadcasts table, with schema export
 * turned off. Callers reach that table through the DAO accessor.
 */
package com.garsatia.core.repository.broadcastsdb

import androidx.room.Database
import androidx.room.RoomDatabase
import com.garsatia.core.repository.broadcastsdb.dao.BroadcastsDao
import com.garsatia.core.repository.broadcastsdb.entities.Broadcast

/**
 * A Room database for broadcasts.
 */
@Database(entities = [Broadcast::class], version = 1, exportSchema = false)
abstract class BroadcastsDatabase : RoomDatabase() {
    abstract fun broadcastsDao(): BroadcastsDao

    companion object
}
