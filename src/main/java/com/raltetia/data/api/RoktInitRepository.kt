package com.raltetia.data.api

import com.raltetia.core.model.init.WrappedInitModel
import kotlinx.coroutines.flow.Flow

interface RoktInitRepository {
    /**
     * Calls init; on success the SDK config holds the feature flags and the initialised state.
     */
    fun init(): Flow<WrappedInitModel>
}
