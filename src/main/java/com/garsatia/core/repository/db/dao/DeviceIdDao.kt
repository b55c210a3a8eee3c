package com.garsatia.core.repository.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.garsatia.core.repository.db.entities.DeviceIds

@Dao
interface DeviceIdDao {
    /**
     * Callers use insert, which drops the row's own id first.
     */
    @Insert
    fun insertRow(deviceIds: DeviceIds): Long

    /** Stores the row under a new id (its own id left out), so the row stored last ranks first. */
    fun insert(deviceIds: DeviceIds): Long = with(deviceIds) {
        insertRow(DeviceIds(null, deviceId, imei, imsi, bluetoothMac, wiFiMac, androidId, mediaDrmId, deviceIdProvider, createdAt))
    }

    /** The device id stored last. */
    @Query("SELECT * FROM device_ids ORDER BY id DESC LIMIT 1")
    fun getLatest(): DeviceIds?

    @Query("SELECT * FROM device_ids ORDER BY id")
    fun getAll(): List<DeviceIds>

    /**
     * Clears every stored id, after which getLatest returns null.
     */
    @Query("DELETE FROM device_ids")
    fun deleteAll()
}
