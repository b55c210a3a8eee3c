/*
 * Lists the granted and denied permission names, both serializable and Parcelable. Each list is
 * written as a string list and read back with createStringArrayList in the same order.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The app's permissions that the fingerprint reads, granted and denied.
 */
@Serializable
data class Permissions(
    val granted: List<String>? = null,
    val denied: List<String>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeStringList writes a null list as a marker that createStringArrayList reads back as
        // null, so a null list stays distinct from an empty one.
        dest.writeStringList(granted)
        dest.writeStringList(denied)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Permissions> = object : Parcelable.Creator<Permissions> {
            // Read back in the order writeToParcel writes.
            override fun createFromParcel(source: Parcel) = Permissions(
                source.createStringArrayList(),
                source.createStringArrayList()
            )

            override fun newArray(size: Int): Array<Permissions?> = arrayOfNulls(size)
        }
    }
}
