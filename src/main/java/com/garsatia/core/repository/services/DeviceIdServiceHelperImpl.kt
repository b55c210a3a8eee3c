package com.garsatia.core.repository.services

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.garsatia.core.IdComponent
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.DeviceId
import com.garsatia.core.model.GarsatiaError
import com.garsatia.core.model.SharedPackages
import com.garsatia.core.repository.EventTracker
import com.garsatia.core.repository.broadcastsdb.BroadcastsDatabase
import com.garsatia.core.repository.broadcastsdb.entities.Broadcast
import com.garsatia.core.repository.db.AppDatabase
import java.util.Date

/**
 * Collects the device ids of the other apps on the device that offer DeviceIdService, keeps each
 * answer in the broadcasts database and reports the apps that share with this one to the server.
 */
class DeviceIdServiceHelperImpl(
    private val deviceIdsDb: AppDatabase,
    private val broadcastsDb: BroadcastsDatabase,
    private val serviceConnector: ServiceConnector,
    private val preferences: SharedPreferences,
    private val eventTracker: EventTracker
) : DeviceSignalCollector {

    /**
     * Returns the earliest id another app answered with, or null when none did.
     */
    override suspend fun collectSignals(context: Context, requiredSignals: List<IdComponent>, collectionTimeoutMs: Long?): DeviceId? {
        if (IdComponent.SHARED_PACKAGES !in requiredSignals) return null
        // Every installed app that offers DeviceIdService, excluding this one, listed once even if
        // it declares several such services.
        val packages = context.packageManager.queryIntentServices(Intent(DeviceIdService.ACTION), 0)
            .map { it.serviceInfo.packageName }
            .filter { it != context.packageName }
            .distinct()
        // Apps are asked one at a time, so the wait can reach timeout times the app count, e.g. 4
        // apps at 1500 ms is 6 s. Apps that answer null or time out are left out.
        val answers = packages.mapNotNull { name ->
            serviceConnector.requestDeviceId(context, name, collectionTimeoutMs ?: DEFAULT_TIMEOUT_MS)?.let { name to it }
        }
        // All answers from one round share one timestamp.
        val now = System.currentTimeMillis()
        // Every round adds rows, even for an app that answered in an earlier round.
        answers.forEach { (name, id) -> broadcastsDb.broadcastsDao().insert(Broadcast(null, name, id, now)) }
        // failureCallback throws on a non-2xx answer, so the exception leaves collectSignals and
        // the lookup below does not run.
        eventTracker.sharePackages(
            SharedPackages(context.packageName, deviceIdsDb.deviceIdDao().getLatest()?.deviceId, answers.map { it.first }),
            failureCallback
        )
        // Reads the whole table, not just this round. The oldest answer ever stored wins, and it
        // is returned even when no app answered now.
        return broadcastsDb.broadcastsDao().getAll().firstOrNull()?.let {
            DeviceId(deviceId = it.deviceId, deviceIdProvider = it.from, createdAt = it.createdAt?.let(::Date))
        }
    }

    /** A failed report throws, so the caller hears of it. */
    private val failureCallback = object : GarsatiaRequestCallback {
        override fun failure(error: GarsatiaError) = throw IllegalStateException(error.message)
    }

    /**
     * Collection is on unless the preference turns it off.
     */
    override fun isCollectionEnabled(): Boolean = preferences.getBoolean(KEY_SHARING_ENABLED, true)

    private companion object {
        // Used when the caller gives no timeout.
        const val DEFAULT_TIMEOUT_MS = 1500L
        const val KEY_SHARING_ENABLED = "device_id_sharing_enabled"
    }
}
