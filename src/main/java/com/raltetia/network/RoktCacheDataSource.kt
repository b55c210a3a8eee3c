/*
 * Suspend interface for three cached things: experience responses, per-plugin view states and
 * experiences view states. Each is addressed by a view name plus an attributes map and a cache
 * attributes map. Setters report a Boolean, getters return nullable results, and clearCache takes
 * nothing.
 */
package com.raltetia.network

import com.raltetia.core.models.ExperiencesViewState
import com.raltetia.core.models.PluginViewState
import com.raltetia.network.model.NetworkExperienceResponse

/**
 * Cached experiences and view states, keyed by view name and attributes.
 */
interface RoktCacheDataSource {
    /**
     * Takes the same three key arguments as setCachedExperience, and the nullable result allows
     * for no stored entry.
     */
    suspend fun getCachedExperience(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
    ): NetworkExperienceResponse?

    suspend fun setCachedExperience(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        experience: NetworkExperienceResponse,
    ): Boolean

    /**
     * Takes no plugin id, while getPluginViewState selects its result by pluginId.
     */
    suspend fun setPluginViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        viewState: PluginViewState,
    ): Boolean

    suspend fun getPluginViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        pluginId: String,
    ): PluginViewState?

    suspend fun getExperiencesViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
    ): ExperiencesViewState?

    suspend fun setExperiencesViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        viewState: ExperiencesViewState,
    ): Boolean

    suspend fun clearCache()
}
