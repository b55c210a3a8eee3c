/*
 * Holds which biometric features the device offers, each null when unknown, and carries them
 * through kotlinx serialization or a Parcel. writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * What the device offers for biometric sign-in.
 */
@Serializable
data class BiometricProperties(
    val hasFingerprint: Boolean? = null,
    val hasFace: Boolean? = null,
    val hasIris: Boolean? = null,
    val isDeviceSecure: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue keeps null apart from false, so an unknown flag comes back as null rather
        // than false.
        dest.writeValue(hasFingerprint)
        dest.writeValue(hasFace)
        dest.writeValue(hasIris)
        dest.writeValue(isDeviceSecure)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BiometricProperties> = object : Parcelable.Creator<BiometricProperties> {
            // Read back in the order writeToParcel writes.
            override fun createFromParcel(source: Parcel) = BiometricProperties(
                source.readValue(null) as Boolean?,
                source.readValue(null) as Boolean?,
                source.readValue(null) as Boolean?,
                source.readValue(null) as Boolean?
            )

            // Returns an array of nulls for the Parcelable machinery to fill.
            override fun newArray(size: Int): Array<BiometricProperties?> = arrayOfNulls(size)
        }
    }
}
