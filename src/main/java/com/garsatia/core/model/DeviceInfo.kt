/*
 * Describes the device build (board, brand, device, hardware, product, SDK level), with null for
 * any unknown part, and carries it through kotlinx serialization or a Parcel.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The build of the device as the fingerprint reports it.
 */
@Serializable
data class DeviceInfo(
    val board: String? = null,
    val brand: String? = null,
    val device: String? = null,
    val hardware: String? = null,
    val product: String? = null,
    val sdkInt: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(board)
        dest.writeString(brand)
        dest.writeString(device)
        dest.writeString(hardware)
        dest.writeString(product)
        // sdkInt goes through writeValue so that a null level comes back as null instead of 0. It
        // is written last, matching the last read in CREATOR.
        dest.writeValue(sdkInt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfo> = object : Parcelable.Creator<DeviceInfo> {
            // Read back in the order writeToParcel writes.
            override fun createFromParcel(source: Parcel) = DeviceInfo(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(null) as Int?
            )

            // Returns an array of nulls for the Parcelable machinery to fill.
            override fun newArray(size: Int): Array<DeviceInfo?> = arrayOfNulls(size)
        }
    }
}
