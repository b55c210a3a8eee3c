/*
 * Describes screen density and size, serializable with kotlinx and passable through Android
 * Parcels as three ints in a fixed order.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ScreenInfo(val screenDpi: Int, val screenHeight: Int, val screenWidth: Int) : Parcelable {

    /**
     * The write order must match createFromParcel, because Parcel values carry no field names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(screenDpi)
        dest.writeInt(screenHeight)
        dest.writeInt(screenWidth)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ScreenInfo> {
        /**
         * Reads dpi, height and width in the order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): ScreenInfo =
            ScreenInfo(parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<ScreenInfo?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ScreenInfo> = Creator()
    }
}
