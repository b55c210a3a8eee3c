/*
 * Holds a set of device attributes: sixteen nullable, mutable fields, some nested info objects and
 * some plain strings. It can be encoded in two separate ways: through kotlinx serialization and
 * through Android's Parcel. Values come in through the constructor or the setters. Equality,
 * hashing and the text form all cover the same sixteen fields. writeToParcel and
 * FingerprintCreator.createFromParcel share one fixed field order, so a field added, removed or
 * moved must change both in step, or every later read shifts.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so Fingerprint() gives an instance with all fields
 * empty, ready to fill through the setters.
 */
@Serializable
class Fingerprint(
    private var carrierInfo: CarrierInfo? = null,
    private var networkInfo: NetworkInfo? = null,
    @SerialName("connectivityInfo")
    private var connectivity: Connectivity? = null,
    private var screenInfo: ScreenInfo? = null,
    private var deviceInfo: DeviceInfo? = null,
    private var timezoneInfo: TimezoneInfo? = null,
    private var deviceLanguage: String? = null,
    private var deviceCountry: String? = null,
    private var appPackageName: String? = null,
    private var deviceIdProvider: String? = null,
    private var deviceManufacturer: String? = null,
    private var deviceModel: String? = null,
    private var deviceOS: String? = null,
    private var location: Location? = null,
    private var deviceProperties: DeviceProperties? = null,
    private var permissions: Permissions? = null
) : Parcelable {

    /**
     * The fields are private and no getters appear here, so these setters are the only way to
     * change a value after construction; each replaces the old value, and null clears it.
     */
    fun setDeviceModel(deviceModel: String?) {
        this.deviceModel = deviceModel
    }

    fun setDeviceManufacturer(deviceManufacturer: String?) {
        this.deviceManufacturer = deviceManufacturer
    }

    fun setDeviceLanguage(deviceLanguage: String?) {
        this.deviceLanguage = deviceLanguage
    }

    fun setDeviceOS(deviceOS: String?) {
        this.deviceOS = deviceOS
    }

    fun setDeviceCountry(deviceCountry: String?) {
        this.deviceCountry = deviceCountry
    }

    fun setDeviceIdProvider(deviceIdProvider: String?) {
        this.deviceIdProvider = deviceIdProvider
    }

    fun setCarrierInfo(carrierInfo: CarrierInfo?) {
        this.carrierInfo = carrierInfo
    }

    fun setNetworkInfo(networkInfo: NetworkInfo?) {
        this.networkInfo = networkInfo
    }

    fun setConnectivity(connectivity: Connectivity?) {
        this.connectivity = connectivity
    }

    fun setScreenInfo(screenInfo: ScreenInfo?) {
        this.screenInfo = screenInfo
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    fun setTimezoneInfo(timezoneInfo: TimezoneInfo?) {
        this.timezoneInfo = timezoneInfo
    }

    fun setAppPackageName(appPackageName: String?) {
        this.appPackageName = appPackageName
    }

    fun setLocation(location: Location?) {
        this.location = location
    }

    fun setDeviceProperties(deviceProperties: DeviceProperties?) {
        this.deviceProperties = deviceProperties
    }

    fun setPermissions(permissions: Permissions?) {
        this.permissions = permissions
    }

    /**
     * Zero sets no contents flags, such as the file-descriptor bit, for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all sixteen fields with nullable ==, so two nulls match and a null never matches a
     * non-null value. Nested types are compared by their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fingerprint) return false
        if (carrierInfo != other.carrierInfo) { return false }
        if (networkInfo != other.networkInfo) { return false }
        if (connectivity != other.connectivity) { return false }
        if (screenInfo != other.screenInfo) { return false }
        if (deviceInfo != other.deviceInfo) { return false }
        if (timezoneInfo != other.timezoneInfo) { return false }
        if (deviceLanguage != other.deviceLanguage) { return false }
        if (deviceCountry != other.deviceCountry) { return false }
        if (appPackageName != other.appPackageName) { return false }
        if (deviceIdProvider != other.deviceIdProvider) { return false }
        if (deviceManufacturer != other.deviceManufacturer) { return false }
        if (deviceModel != other.deviceModel) { return false }
        if (deviceOS != other.deviceOS) { return false }
        if (location != other.location) { return false }
        if (deviceProperties != other.deviceProperties) { return false }
        if (permissions != other.permissions) { return false }
        return true
    }

    /**
     * Folds the fields in declaration order as result = 31 * result + hash, with null counting as
     * 0, and Int overflow simply wraps. With only permissions set to a value whose hash is h, the
     * result is h; with only carrierInfo set, it is h times 31 to the 15th power. Because setters
     * change the fields, an instance mutated while held in a hash-based set or map key gets a
     * different hash.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (carrierInfo?.hashCode() ?: 0)
        result = 31 * result + (networkInfo?.hashCode() ?: 0)
        result = 31 * result + (connectivity?.hashCode() ?: 0)
        result = 31 * result + (screenInfo?.hashCode() ?: 0)
        result = 31 * result + (deviceInfo?.hashCode() ?: 0)
        result = 31 * result + (timezoneInfo?.hashCode() ?: 0)
        result = 31 * result + (deviceLanguage?.hashCode() ?: 0)
        result = 31 * result + (deviceCountry?.hashCode() ?: 0)
        result = 31 * result + (appPackageName?.hashCode() ?: 0)
        result = 31 * result + (deviceIdProvider?.hashCode() ?: 0)
        result = 31 * result + (deviceManufacturer?.hashCode() ?: 0)
        result = 31 * result + (deviceModel?.hashCode() ?: 0)
        result = 31 * result + (deviceOS?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (deviceProperties?.hashCode() ?: 0)
        result = 31 * result + (permissions?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field by name, with null fields printed as "null" and nested objects through
     * their own toString.
     */
    override fun toString(): String {
        return "Fingerprint(carrierInfo=$carrierInfo, networkInfo=$networkInfo, connectivity=$connectivity, screenInfo=$screenInfo, deviceInfo=$deviceInfo, timezoneInfo=$timezoneInfo, deviceLanguage=$deviceLanguage, deviceCountry=$deviceCountry, appPackageName=$appPackageName, deviceIdProvider=$deviceIdProvider, deviceManufacturer=$deviceManufacturer, deviceModel=$deviceModel, deviceOS=$deviceOS, location=$location, deviceProperties=$deviceProperties, permissions=$permissions)"
    }

    /**
     * Each nested object is written as an Int flag, 0 for null, or 1 followed by that object's own
     * writeToParcel output. The reader checks the same flag to decide whether to call the matching
     * CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (carrierInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            carrierInfo!!.writeToParcel(dest, flags)
        }
        if (networkInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            networkInfo!!.writeToParcel(dest, flags)
        }
        if (connectivity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            connectivity!!.writeToParcel(dest, flags)
        }
        if (screenInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            screenInfo!!.writeToParcel(dest, flags)
        }
        if (deviceInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deviceInfo!!.writeToParcel(dest, flags)
        }
        if (timezoneInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            timezoneInfo!!.writeToParcel(dest, flags)
        }
        // Strings need no flag because Parcel.writeString accepts null and readString returns it.
        // The seven strings sit between timezoneInfo and location in the byte order.
        dest.writeString(deviceLanguage)
        dest.writeString(deviceCountry)
        dest.writeString(appPackageName)
        dest.writeString(deviceIdProvider)
        dest.writeString(deviceManufacturer)
        dest.writeString(deviceModel)
        dest.writeString(deviceOS)
        // This block and the two after it come after the strings, and createFromParcel reads them
        // in the same place.
        if (location == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            location!!.writeToParcel(dest, flags)
        }
        if (deviceProperties == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deviceProperties!!.writeToParcel(dest, flags)
        }
        if (permissions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            permissions!!.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fingerprint> = FingerprintCreator()
    }

    /**
     * Rebuilds a Fingerprint from the layout written by writeToParcel. It has no state of its own,
     * so the one shared instance in CREATOR is enough.
     */
    class FingerprintCreator : Parcelable.Creator<Fingerprint> {
        /**
         * Kotlin evaluates named arguments in the order they are written at the call site, so the
         * reads below run top to bottom, matching the write order. Reordering these arguments
         * would reorder the reads. Each nested CREATOR must consume exactly what its type's
         * writeToParcel wrote; any mismatch misaligns every later field.
         */
        override fun createFromParcel(parcel: Parcel): Fingerprint {
            // A flag of 0 gives null. Any other value, normally 1, hands the parcel's current
            // position to the nested CREATOR.
            return Fingerprint(
                carrierInfo = if (parcel.readInt() == 0) null else CarrierInfo.CREATOR.createFromParcel(parcel),
                networkInfo = if (parcel.readInt() == 0) null else NetworkInfo.CREATOR.createFromParcel(parcel),
                connectivity = if (parcel.readInt() == 0) null else Connectivity.CREATOR.createFromParcel(parcel),
                screenInfo = if (parcel.readInt() == 0) null else ScreenInfo.CREATOR.createFromParcel(parcel),
                deviceInfo = if (parcel.readInt() == 0) null else DeviceInfo.CREATOR.createFromParcel(parcel),
                timezoneInfo = if (parcel.readInt() == 0) null else TimezoneInfo.CREATOR.createFromParcel(parcel),
                deviceLanguage = parcel.readString(),
                deviceCountry = parcel.readString(),
                appPackageName = parcel.readString(),
                deviceIdProvider = parcel.readString(),
                deviceManufacturer = parcel.readString(),
                deviceModel = parcel.readString(),
                deviceOS = parcel.readString(),
                location = if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel),
                deviceProperties = if (parcel.readInt() == 0) null else DeviceProperties.CREATOR.createFromParcel(parcel),
                permissions = if (parcel.readInt() == 0) null else Permissions.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size with every slot null, which callers then fill.
         */
        override fun newArray(size: Int): Array<out Fingerprint?> {
            return arrayOfNulls(size)
        }

    }
}
