/*
 * Holds the time zone id, its offset in minutes and the daylight-time flag, both serializable and
 * Parcelable. writeToParcel and CREATOR must keep the same field order, as the parcel holds no
 * field names.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The device's time zone as the fingerprint reports it.
 */
@Serializable
data class TimezoneInfo(
    val timezoneId: String? = null,
    val offsetMinutes: Int? = null,
    val inDaylightTime: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(timezoneId)
        // writeValue tags each value with its type, so a null offset or flag comes back as null,
        // not 0 or false, and the casts in CREATOR match.
        dest.writeValue(offsetMinutes)
        dest.writeValue(inDaylightTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimezoneInfo> = object : Parcelable.Creator<TimezoneInfo> {
            // Read back in the order writeToParcel writes.
            override fun createFromParcel(source: Parcel) = TimezoneInfo(
                source.readString(),
                source.readValue(null) as Int?,
                source.readValue(null) as Boolean?
            )

            override fun newArray(size: Int): Array<TimezoneInfo?> = arrayOfNulls(size)
        }
    }
}
