package com.garsatia.core.repository.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.garsatia.core.repository.db.entities.DeviceIds

@Dao
interface DeviceIdDao {
    @Insert
    fun insert(deviceIds: DeviceIds): Long

    /** The device id stored last. */
    @Query("SELECT * FROM device_ids ORDER BY id DESC LIMIT 1")
    fun getLatest(): DeviceIds?

    @Query("SELECT * FROM device_ids ORDER BY id")
    fun getAll(): List<DeviceIds>

    @Query("DELETE FROM device_ids")
    fun deleteAll()
}
