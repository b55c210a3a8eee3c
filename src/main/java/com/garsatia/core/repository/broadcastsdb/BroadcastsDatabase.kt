package com.garsatia.core.repository.broadcastsdb

import androidx.room.RoomDatabase
import com.garsatia.core.repository.broadcastsdb.dao.BroadcastsDao

/**
 * A Room database for broadcasts.
 */
internal abstract class BroadcastsDatabase : RoomDatabase() {
    /**
     * Room generates the implementation; callers get the DAO from here, never build one.
     */
    abstract fun broadcastsDao(): BroadcastsDao

    companion object
}
