/*
 * Carries a transport type and an HTTP proxy string that can be sent through kotlinx serialization
 * or as an Android Parcel. After construction, only the proxy can be changed, through
 * setHttpProxy.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Connectivity(
    private var transportType: String? = null,
    private var httpProxy: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(transportType)
        writeString(httpProxy)
    }

    fun setHttpProxy(httpProxy: String?) {
        this.httpProxy = httpProxy
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Connectivity> = object : Parcelable.Creator<Connectivity> {
            // The strings are read in the order writeToParcel wrote them, transportType then
            // httpProxy, so swapping the two would swap their values.
            override fun createFromParcel(source: Parcel): Connectivity = Connectivity(
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<Connectivity?> = arrayOfNulls(size)
        }
    }
}
