/*
 * Maps one row of the device_ids table, which holds a device's identifiers, the name of what
 * supplied them and a creation timestamp. The from factory builds a row from the DeviceId model
 * and converts its createdAt through DateConverter. Equality, hash and text form cover all ten
 * columns.
 */
package com.garsatia.core.repository.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.garsatia.core.model.DeviceId
import com.garsatia.core.util.DateConverter

/**
 * A class that represents table entity. The media DRM id is the column that version 3 added,
 * named "seven".
 */
@Entity(tableName = "device_ids")
class DeviceIds constructor(
    @PrimaryKey(autoGenerate = true) val id: Int? = 0,
    var deviceId: String? = "",
    var imei: String? = null,
    var imsi: String? = null,
    var bluetoothMac: String? = null,
    var wiFiMac: String? = null,
    var androidId: String? = null,
    @ColumnInfo(name = "seven") var mediaDrmId: String? = null,
    var deviceIdProvider: String? = "",
    var createdAt: Long? = null
) {
    companion object {
        /**
         * with(DateConverter) lets toTimestamp be called without a qualifier. A null imei, imsi,
         * bluetoothMac or deviceIdProvider becomes an empty string, but a null wiFiMac, androidId
         * or mediaDrmId stays null. For example, a model with neither imei nor wiFiMac gives imei
         * "" and wiFiMac null.
         */
        fun from(deviceId: DeviceId): DeviceIds = with(DateConverter) {
            DeviceIds(
                deviceId = deviceId.deviceId,
                imei = deviceId.imei ?: "",
                imsi = deviceId.imsi ?: "",
                bluetoothMac = deviceId.bluetoothMac ?: "",
                wiFiMac = deviceId.wiFiMac,
                androidId = deviceId.androidId,
                mediaDrmId = deviceId.mediaDrmId,
                deviceIdProvider = deviceId.deviceIdProvider ?: "",
                createdAt = toTimestamp(deviceId.createdAt)
            )
        }
    }

    /**
     * A row built with the constructor defaults has a null imei, while a row from from has "" for
     * a missing imei, so the two rows are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceIds) return false

        if (id != other.id) return false
        if (deviceId != other.deviceId) return false
        if (imei != other.imei) return false
        if (imsi != other.imsi) return false
        if (bluetoothMac != other.bluetoothMac) return false
        if (wiFiMac != other.wiFiMac) return false
        if (androidId != other.androidId) return false
        if (mediaDrmId != other.mediaDrmId) return false
        if (deviceIdProvider != other.deviceIdProvider) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0 through Kotlin's Any?.hashCode(), so rows that are mostly null
        // still hash.
        var result = id.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + imei.hashCode()
        result = 31 * result + imsi.hashCode()
        result = 31 * result + bluetoothMac.hashCode()
        result = 31 * result + wiFiMac.hashCode()
        result = 31 * result + androidId.hashCode()
        result = 31 * result + mediaDrmId.hashCode()
        result = 31 * result + deviceIdProvider.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceIds(id=$id, deviceId=$deviceId, " +
                "imei=$imei, imsi=$imsi, bluetoothMAC=$bluetoothMac, " +
                "wiFiMAC=$wiFiMac, " +
                "androidId=$androidId, mediaDrmId=$mediaDrmId, " +
                "deviceIdProvider=$deviceIdProvider, createdAt=$createdAt)"
    }
}
