/*
 * Keeps one device id in three places: the volatile cache, the preferences under KEY_DEVICE_ID and
 * rows of AppDatabase's device id table. prepareDeviceId must run first, because it chooses the id
 * and fills the cache and the preferences. fetchDeviceId then reads the id back through
 * getDeviceId, pairs it with the enabled hardware identifiers and records a new row only when
 * something changed. shareDeviceId passes the enabled sources to the signal collector with the
 * timeout that prepareDeviceId saved, and clearDeviceId wipes all three stores so the next prepare
 * starts over.
 */
package com.garsatia.core.util.deviceid

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import com.garsatia.core.IdComponent
import com.garsatia.core.callback.GarsatiaFailureCallback
import com.garsatia.core.model.DeviceId
import com.garsatia.core.model.GarsatiaError
import com.garsatia.core.repository.EventTracker
import com.garsatia.core.repository.db.AppDatabase
import com.garsatia.core.repository.db.entities.DeviceIds
import com.garsatia.core.repository.services.DeviceSignalCollector
import com.garsatia.core.util.PrintableTextValidator
import com.garsatia.core.util.TextEncoder
import com.garsatia.core.util.permissions.PermissionChecker
import com.garsatia.core.util.rng.RandomBytesGenerator
import java.security.MessageDigest
import java.util.Date
import java.util.UUID

/**
 * The device id: the app's own when valid, else the one stored before, else 16 random bytes as
 * hex. It is cached here, kept in the preferences, stored with its identifiers in AppDatabase and
 * shared with the device's other apps through the signal collector.
 */
class DeviceIdManagerImpl(
    private val db: AppDatabase,
    private val eventTracker: EventTracker,
    private val deviceIdServiceHelper: DeviceSignalCollector,
    private val preferences: SharedPreferences
) : DeviceIdProvider {
    /**
     * Volatile so that an id set by prepareDeviceId on one thread is seen by the getters on
     * another.
     */
    @Volatile
    private var cachedDeviceId: String? = null

    /**
     * Saved by prepareDeviceId and passed to the collector by shareDeviceId; it is null when no
     * timeout was given or the timeout was zero or less.
     */
    private var sharingTimeoutMs: Long? = null

    override fun getCachedDeviceId(): String? = cachedDeviceId

    override fun getBuildId(): String? = getDeviceId()

    /** Apps may not read the serial number. */
    override fun getSerialNumber(): String? = null

    override fun getVendorId(): String? = DeviceId.current?.androidId

    /**
     * Made on the first call and kept after that; apply writes in the background, and the value
     * returned is the same one that gets stored.
     */
    override fun getInstallId(): String = preferences.getString(KEY_INSTALL_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_INSTALL_ID, it).apply() }

    /** No advertising service is used. */
    override fun getAdvertisingId(): String? = null

    override fun getFingerprintHash(): String =
        TextEncoder.encode(MessageDigest.getInstance("SHA-256").digest(Build.FINGERPRINT.toByteArray()))

    /**
     * The context is not read; SHARED_PACKAGES is added only for true, so null counts as false.
     */
    override fun collectIdentifiers(context: Context, useSharedPackages: Boolean?): List<IdComponent> =
        listOf(IdComponent.ANDROID_ID, IdComponent.MEDIA_DRM_ID) +
            (if (useSharedPackages == true) listOf(IdComponent.SHARED_PACKAGES) else emptyList())

    override fun persistDeviceId(context: Context) {
        // Nothing is written while neither the cache nor the preferences holds an id.
        getDeviceId()?.let { preferences.edit().putString(KEY_DEVICE_ID, it).apply() }
    }

    override suspend fun prepareDeviceId(
        context: Context,
        randomBytesGenerator: RandomBytesGenerator,
        permissionChecker: PermissionChecker,
        enabledSources: List<IdComponent>,
        deviceIdSeed: String?,
        generateOrRegenerateDeviceId: Boolean?,
        timeoutMS: Long?
    ) {
        sharingTimeoutMs = timeoutMS?.takeIf { it > 0 }
        // The first match wins: a seed that passes PrintableTextValidator, then the id in the
        // preferences, then the newest stored row, then 16 fresh random bytes encoded. A seed that
        // fails validation is skipped without notice.
        val id = deviceIdSeed?.takeIf { PrintableTextValidator.INSTANCE.isValid(it) }
            ?: preferences.getString(KEY_DEVICE_ID, null)
            ?: db.deviceIdDao().getLatest()?.deviceId
            ?: TextEncoder.encode(randomBytesGenerator.generateBytes(16))
        cachedDeviceId = id
        // Caching before persisting lets persistDeviceId find the new id through getDeviceId.
        persistDeviceId(context)
    }

    /**
     * Builds the DeviceId from the enabled identifiers and stores it when it differs from the
     * one stored last.
     */
    override suspend fun fetchDeviceId(
        context: Context,
        deviceIdSeed: String?,
        enabledSources: List<IdComponent>,
        useSharedStorage: Boolean?,
        timeoutMS: Long?
    ): DeviceId? {
        val id = getDeviceId() ?: return null
        val deviceId = DeviceId(
            deviceId = id,
            androidId = if (IdComponent.ANDROID_ID in enabledSources) androidId(context) else null,
            mediaDrmId = if (IdComponent.MEDIA_DRM_ID in enabledSources) mediaDrmId() else null,
            deviceIdProvider = context.packageName,
            createdAt = Date()
        )
        val row = DeviceIds.from(deviceId)
        val latest = db.deviceIdDao().getLatest()
        // Only the id, androidId and mediaDrmId are compared, so repeated fetches with unchanged
        // identifiers add no rows even though createdAt is new each time.
        if (latest == null || latest.deviceId != row.deviceId || latest.androidId != row.androidId || latest.mediaDrmId != row.mediaDrmId) {
            db.deviceIdDao().insert(row)
        }
        return deviceId
    }

    override suspend fun shareDeviceId(
        context: Context,
        enabledSources: List<IdComponent>,
        useSharedStorage: Boolean?,
        deviceIdSeed: String?,
        result: GarsatiaFailureCallback
    ) {
        // A null useSharedStorage counts as false; when nothing is shared, the callback is not
        // called.
        if (useSharedStorage != true || !deviceIdServiceHelper.isCollectionEnabled()) return
        try {
            deviceIdServiceHelper.collectSignals(context, enabledSources, sharingTimeoutMs)
        } catch (ex: Exception) {
            // Failures go to the callback rather than to the caller; success reports nothing.
            result.failure(GarsatiaError(ex.message))
        }
    }

    /**
     * The preferences fallback covers a fresh instance whose cache is still empty.
     */
    override fun getDeviceId(): String? = cachedDeviceId ?: preferences.getString(KEY_DEVICE_ID, null)

    override fun clearDeviceId(context: Context) {
        cachedDeviceId = null
        preferences.edit().remove(KEY_DEVICE_ID).apply()
        db.deviceIdDao().deleteAll()
    }

    @SuppressLint("HardwareIds")
    private fun androidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** The Widevine DRM id of the device; null where there is no Widevine. */
    private fun mediaDrmId(): String? = try {
        MediaDrm(WIDEVINE).use { TextEncoder.encode(it.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) }
    } catch (ex: Exception) {
        null
    }

    private companion object {
        const val KEY_DEVICE_ID = "device_id"
        const val KEY_INSTALL_ID = "install_id"
        val WIDEVINE: UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    }
}
