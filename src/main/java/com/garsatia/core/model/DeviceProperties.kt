/*
 * Holds a snapshot of a device's security and settings state: emulator, root, debugger, hook and
 * integrity flags, developer and ADB settings, biometrics, input method, accessibility, lock
 * screen and display settings. kotlinx.serialization handles the text form, with one field mapped
 * to a capitalised key. A hand-written Parcelable form lets the same object travel through Android
 * parcels. writeToParcel and DeviceCreator.createFromParcel must read and write fields in exactly
 * the same order and encoding, because the parcel carries no field names.
 */
package com.garsatia.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable but most booleans default to false, so a key absent from decoded
 * input yields false while an explicit null stays null.
 */
@Serializable
data class DeviceProperties(
    val isEmulator: Boolean? = false,
    val isRooted: Boolean? = false,
    val isDebuggerAttached: Boolean? = false,
    val installationSource: String? = null,
    val isSupportedOsVersion: Boolean? = false,
    val isHookedUp: Boolean? = false,
    val isCodeIntegrityBreached: Boolean? = false,
    val nonMarketAppsAllowed: Boolean? = false,
    val adbEnabled: Boolean? = false,
    val isDeveloperOptionsEnabled: Boolean? = false,
    val biometricProperties: BiometricProperties? = null,
    val multiUserSupport: Boolean? = false,
    val defaultInputMethod: String? = null,
    @SerialName("IsTouchExplorationEnabled") val isTouchExplorationEnabled: Boolean? = false,
    val isKeyguardSecured: Boolean? = false,
    val fontScale: Float? = null,
    val screenOffTimeout: Int? = null,
    val transitionAnimationScale: Float? = null,
    val windowAnimationScale: Float? = null,
    val time12Or24: String? = null,
) : Parcelable {
    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    // Nullable values are written as a presence flag (0 or 1) followed by the value.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Worked encoding: isEmulator true writes ints 1,1, false writes 1,0 and null writes a
        // single 0, so a null field occupies one int and a present one two.
        if (isEmulator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isEmulator) 1 else 0)
        }

        if (isRooted == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isRooted) 1 else 0)
        }

        if (isDebuggerAttached == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isDebuggerAttached) 1 else 0)
        }

        // writeString records null on its own, so strings need no presence flag, and the reader's
        // readString gives the null back.
        dest.writeString(installationSource)
        if (isSupportedOsVersion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isSupportedOsVersion) 1 else 0)
        }

        if (isHookedUp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isHookedUp) 1 else 0)
        }

        if (isCodeIntegrityBreached == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isCodeIntegrityBreached) 1 else 0)
        }

        if (nonMarketAppsAllowed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (nonMarketAppsAllowed) 1 else 0)
        }

        if (adbEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (adbEnabled) 1 else 0)
        }

        if (isDeveloperOptionsEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isDeveloperOptionsEnabled) 1 else 0)
        }

        // The nested object's fields are written inline after the flag with no length prefix, so
        // the reader must hand the parcel to BiometricProperties.CREATOR immediately after reading
        // a 1.
        if (biometricProperties == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            biometricProperties.writeToParcel(dest, flags)
        }

        if (multiUserSupport == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (multiUserSupport) 1 else 0)
        }

        dest.writeString(defaultInputMethod)

        if (isTouchExplorationEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isTouchExplorationEnabled) 1 else 0)
        }

        if (isKeyguardSecured == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isKeyguardSecured) 1 else 0)
        }

        // Float fields follow the same flag scheme but write the value with writeFloat, which the
        // reader must match with readFloat to stay aligned.
        if (fontScale == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(fontScale)
        }

        // The timeout is an Int, so its value slot is written with writeInt after the flag.
        if (screenOffTimeout == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(screenOffTimeout)
        }

        if (transitionAnimationScale == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(transitionAnimationScale)
        }

        if (windowAnimationScale == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(windowAnimationScale)
        }

        // This is the last write. Any field added to the class must be written and read at the
        // same position in both methods, or every later field is read from the wrong offset.
        dest.writeString(time12Or24)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which the Android Parcelable mechanism
         * requires to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceProperties> = DeviceCreator()
    }

    /**
     * Rebuilds a DeviceProperties by consuming the parcel strictly in write order.
     */
    class DeviceCreator : Parcelable.Creator<DeviceProperties> {
        override fun createFromParcel(parcel: Parcel): DeviceProperties {
            // The flag is read first, and the second readInt runs only when the flag is nonzero.
            // This consumes exactly the one or two ints that were written, and any nonzero value
            // decodes as true.
            val isEmulator = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isRooted = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isDebuggerAttached = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val installationSource = parcel.readString()
            val isSupportedOsVersion = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isHookedUp = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isCodeIntegrityBreached = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val nonMarketAppsAllowed = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val adbEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isDeveloperOptionsEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // Delegates to the nested type's creator, which consumes exactly the fields
            // BiometricProperties.writeToParcel wrote.
            val biometricProperties =
                if (parcel.readInt() == 0) null else BiometricProperties.CREATOR.createFromParcel(parcel)
            val multiUserSupport = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val defaultInputMethod = parcel.readString()
            val isTouchExplorationEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isKeyguardSecured = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // For a present value this reads the flag and then a float, so 1 followed by 1.15
            // yields fontScale 1.15.
            val fontScale = if (parcel.readInt() == 0) null else parcel.readFloat()
            val screenOffTimeout = if (parcel.readInt() == 0) null else parcel.readInt()
            val transitionAnimationScale = if (parcel.readInt() == 0) null else parcel.readFloat()
            val windowAnimationScale = if (parcel.readInt() == 0) null else parcel.readFloat()
            val time12Or24 = parcel.readString()
            // Arguments are passed by position, so their order must match the constructor's
            // parameter order. Swapping two same-typed values would compile but silently mislabel
            // them.
            return DeviceProperties(
                isEmulator,
                isRooted,
                isDebuggerAttached,
                installationSource,
                isSupportedOsVersion,
                isHookedUp,
                isCodeIntegrityBreached,
                nonMarketAppsAllowed,
                adbEnabled,
                isDeveloperOptionsEnabled,
                biometricProperties,
                multiUserSupport,
                defaultInputMethod,
                isTouchExplorationEnabled,
                isKeyguardSecured,
                fontScale,
                screenOffTimeout,
                transitionAnimationScale,
                windowAnimationScale,
                time12Or24
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to populate
         * when unparcelling arrays.
         */
        override fun newArray(size: Int): Array<DeviceProperties?> {
            return arrayOfNulls(size)
        }
    }
}
