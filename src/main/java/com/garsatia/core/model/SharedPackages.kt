package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The device id this app shares and the apps of the same device that share it.
 */
@Serializable
data class SharedPackages(
    val packageName: String? = null,
    val deviceId: String? = null,
    val sharedWith: List<String>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Two strings are written, then the list. createFromParcel must read them in this order,
        // because a Parcel keeps no field names.
        dest.writeString(packageName)
        dest.writeString(deviceId)
        // A null list reads back as null, not as an empty list.
        dest.writeStringList(sharedWith)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharedPackages> = object : Parcelable.Creator<SharedPackages> {
            // Read back in the order writeToParcel writes.
            override fun createFromParcel(source: Parcel) = SharedPackages(
                source.readString(),
                source.readString(),
                source.createStringArrayList()
            )

            override fun newArray(size: Int): Array<SharedPackages?> = arrayOfNulls(size)
        }
    }
}
