package com.garsatia.core.repository.services

import android.content.Context

/**
 * Asks another app's DeviceIdService for the device id it holds.
 */
interface ServiceConnector {
    /**
     * Null means no id: the app has no such service, gave no answer within timeoutMs, or had no id
     * stored.
     */
    suspend fun requestDeviceId(context: Context, packageName: String, timeoutMs: Long): String?
}
