/*
 * Holds a device location as nullable strings plus a nullable mock flag, so it can be serialized
 * with kotlinx.serialization, where provider goes under the key eventName, and passed between
 * Android components as a Parcelable. writeToParcel and ParcelCreator must handle the fields in
 * the same order.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.core.location.LocationCompat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Location(
    val accuracy: String?,
    val altitude: String?,
    val bearing: String?,
    val elapsedRealtimeNanos: String?,
    val latitude: String?,
    val longitude: String?,
    @SerialName("eventName") val provider: String?,
    val speed: String?,
    val time: String?,
    val isMockLocation: Boolean?
) : Parcelable {

    /**
     * A null androidLocation still yields the string "null" in every string field, because
     * toString on a null receiver returns "null"; only isMockLocation stays null. Numbers become
     * their text form, e.g. latitude 51.5 gives "51.5".
     */
    constructor(androidLocation: android.location.Location?) : this(
        accuracy = androidLocation?.accuracy.toString(),
        altitude = androidLocation?.altitude.toString(),
        bearing = androidLocation?.bearing.toString(),
        elapsedRealtimeNanos = androidLocation?.elapsedRealtimeNanos.toString(),
        latitude = androidLocation?.latitude.toString(),
        longitude = androidLocation?.longitude.toString(),
        provider = androidLocation?.provider.toString(),
        speed = androidLocation?.speed.toString(),
        time = androidLocation?.time.toString(),
        isMockLocation = androidLocation?.let(LocationCompat::isMock)
    )

    /**
     * Zero means no special contents: the parcel holds only strings and ints.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(accuracy)
        writeString(altitude)
        writeString(bearing)
        writeString(elapsedRealtimeNanos)
        writeString(latitude)
        writeString(longitude)
        writeString(provider)
        writeString(speed)
        writeString(time)
        // A presence int comes first, then the value: null writes 0, true writes 1 then 1, and
        // false writes 1 then 0.
        if (isMockLocation == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isMockLocation) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<Location> {
        /**
         * Reads run in exactly the order writeToParcel writes, so adding a field means changing
         * both together.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            Location(
                accuracy = readString(),
                altitude = readString(),
                bearing = readString(),
                elapsedRealtimeNanos = readString(),
                latitude = readString(),
                longitude = readString(),
                provider = readString(),
                speed = readString(),
                time = readString(),
                isMockLocation = if (readInt() == 0) null else readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
    }
}
