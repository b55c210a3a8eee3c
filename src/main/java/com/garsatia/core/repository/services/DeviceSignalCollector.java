package com.garsatia.core.repository.services;

import android.content.Context;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Suspend-style contract: collectSignals takes a Continuation and returns either the result or a
 * suspension marker.
 */
public interface DeviceSignalCollector {

    /**
     * Collects device signals.
     * @param context Android context for accessing system services
     * @param requiredSignals the signals to collect
     * @param collectionTimeoutMs How long to collect (milliseconds)
     * @return the collected data
     */
    Object collectSignals(Context context, List requiredSignals, Long collectionTimeoutMs, Continuation continuation);

    /**
     * Returns whether signal collection is enabled.
     */
    boolean isCollectionEnabled();
}
