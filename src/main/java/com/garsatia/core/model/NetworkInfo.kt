/*
 * Holds the active network's type, roaming and metered flags and IP address, both as a
 * serializable set of fields and as a Parcelable that can travel between Android components. The
 * parcel stores no field names, so writeToParcel and CREATOR must keep the same field order.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The active network as the fingerprint reports it.
 */
@Serializable
data class NetworkInfo(
    val networkType: String? = null,
    val isRoaming: Boolean? = null,
    val isMetered: Boolean? = null,
    val ipAddress: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(networkType)
        // writeValue keeps a null Boolean distinct from false, so readValue in CREATOR restores
        // null, true or false exactly as written.
        dest.writeValue(isRoaming)
        dest.writeValue(isMetered)
        dest.writeString(ipAddress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkInfo> = object : Parcelable.Creator<NetworkInfo> {
            // Read back in the order writeToParcel writes.
            override fun createFromParcel(source: Parcel) = NetworkInfo(
                source.readString(),
                source.readValue(null) as Boolean?,
                source.readValue(null) as Boolean?,
                source.readString()
            )

            override fun newArray(size: Int): Array<NetworkInfo?> = arrayOfNulls(size)
        }
    }
}
