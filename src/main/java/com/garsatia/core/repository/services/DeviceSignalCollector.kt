package com.garsatia.core.repository.services

import android.content.Context

import com.garsatia.core.IdComponent
import com.garsatia.core.model.DeviceId

/**
 * Suspend-style contract: collectSignals suspends until the signals are collected.
 */
interface DeviceSignalCollector {

    /**
     * Collects device signals.
     * @param context Android context for accessing system services
     * @param requiredSignals the signals to collect
     * @param collectionTimeoutMs How long to collect (milliseconds)
     * @return the collected data
     */
    suspend fun collectSignals(context: Context, requiredSignals: List<IdComponent>, collectionTimeoutMs: Long?): DeviceId?

    /**
     * Returns whether signal collection is enabled.
     */
    fun isCollectionEnabled(): Boolean
}
