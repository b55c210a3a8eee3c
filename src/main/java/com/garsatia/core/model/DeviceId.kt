/*
 * Carries a device id, the identifiers it was built from and its creation time across Parcels. It
 * also keeps one process-wide current instance that only save sets. createdAt defaults to the
 * moment of construction.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * A device id with the identifiers it was built from; save keeps the one in use.
 */
data class DeviceId(
    val deviceId: String?,
    val imei: String? = null,
    val imsi: String? = null,
    val bluetoothMac: String? = null,
    val wiFiMac: String? = null,
    val androidId: String? = null,
    val mediaDrmId: String? = null,
    val deviceIdProvider: String? = null,
    val createdAt: Date? = Date()
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The eight strings go out in declaration order, and CREATOR reads them back in the same
        // order. Adding or moving a field means changing both places.
        listOf(deviceId, imei, imsi, bluetoothMac, wiFiMac, androidId, mediaDrmId, deviceIdProvider)
            .forEach { dest.writeString(it) }
        // Written as epoch milliseconds through writeValue so that null survives: a Date at 1000
        // ms goes out as 1000L and comes back as Date(1000), and null comes back as null rather
        // than a new Date.
        dest.writeValue(createdAt?.time)
    }

    companion object {
        @Volatile
        var current: DeviceId? = null
            private set

        fun save(deviceId: DeviceId) {
            current = deviceId
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DeviceId> = object : Parcelable.Creator<DeviceId> {
            override fun createFromParcel(source: Parcel) = DeviceId(
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                (source.readValue(null) as Long?)?.let { Date(it) }
            )

            override fun newArray(size: Int): Array<DeviceId?> = arrayOfNulls(size)
        }
    }
}
