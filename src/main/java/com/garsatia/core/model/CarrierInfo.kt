/*
 * Holds SIM carrier details that can travel either through kotlinx serialization or as an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must agree on field order: four nullable
 * strings, then the encoded worldPhone value.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CarrierInfo(
    private val carrierName: String?,
    private val carrierId: String?,
    private val simCountry: String?,
    private val simOperator: String?,
    private val worldPhone: Boolean?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(carrierName)
        dest.writeString(carrierId)
        dest.writeString(simCountry)
        dest.writeString(simOperator)
        // The nullable Boolean is written as a presence flag, then a value: null gives 0; true
        // gives 1,1; false gives 1,0.
        if (worldPhone == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (worldPhone) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarrierInfo> = object : Parcelable.Creator<CarrierInfo> {
            override fun createFromParcel(source: Parcel) = CarrierInfo(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt() != 0
            )

            override fun newArray(size: Int): Array<CarrierInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
