/*
 * Inserts broadcast rows and returns them all ordered by createdAt, earliest first; collectSignals
 * depends on this order for its firstOrNull.
 */
package com.garsatia.core.repository.broadcastsdb.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.garsatia.core.repository.broadcastsdb.entities.Broadcast

@Dao
interface BroadcastsDao {
    @Insert
    fun insert(broadcast: Broadcast): Long

    @Query("SELECT * FROM broadcasts ORDER BY createdAt")
    fun getAll(): List<Broadcast>
}
