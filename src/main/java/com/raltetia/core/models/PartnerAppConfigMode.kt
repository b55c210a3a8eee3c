/*
 * Colour mode and edge-to-edge setting given for an execute, written to and read from a Parcel by
 * hand.
 */
package com.raltetia.core.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Display settings a partner gives for an execute: colour mode and edge-to-edge display.
 */
data class PartnerAppConfigMode(
    val colorMode: ColorMode,
    val edgeToEdgeDisplay: Boolean?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written by name; createFromParcel reads the fields back in this same order.
        dest.writeString(colorMode.name)
        dest.writeValue(edgeToEdgeDisplay)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PartnerAppConfigMode> {
            // valueOf fails on an unknown name, and requireNotNull on a null string.
            override fun createFromParcel(source: Parcel) = PartnerAppConfigMode(
                ColorMode.valueOf(requireNotNull(source.readString())),
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
            )

            override fun newArray(size: Int) = arrayOfNulls<PartnerAppConfigMode>(size)
        }
    }
}
