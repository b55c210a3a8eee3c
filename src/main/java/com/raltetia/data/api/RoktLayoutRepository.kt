/*
 * Declares the contract for layout experiences and their cached view states. getExperience returns
 * a Flow, while the cache calls suspend. Four of the cache calls share the same key of view name,
 * attributes and partner cache config. Unlike in getExperience, their view name is nullable there.
 */
package com.raltetia.data.api

import com.raltetia.core.models.ExperiencesViewState
import com.raltetia.core.models.PartnerCacheConfig
import com.raltetia.core.models.PluginViewState
import com.raltetia.network.model.PartnerExperienceResponse
import kotlinx.coroutines.flow.Flow

/**
 * Experiences from the server or the cache, and the cached view states.
 */
interface RoktLayoutRepository {
    /**
     * Nullable, so a caller must handle the case where no experience is available.
     */
    val savedExperience: PartnerExperienceResponse?

    fun getExperience(
        viewName: String,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
        colorMode: String,
    ): Flow<PartnerExperienceResponse>

    /**
     * Reports its outcome as a Boolean; the view name and attributes may be null here.
     */
    suspend fun cacheExperienceResponse(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
    ): Boolean

    suspend fun cacheViewState(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
        viewState: PluginViewState?,
    )

    /**
     * Adds pluginId to the shared key and returns null when no state is found.
     */
    suspend fun getCachedViewState(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
        pluginId: String?,
    ): PluginViewState?

    suspend fun getCachedOfferViewState(pluginId: String?, offerId: Int): Map<String, Int>?

    suspend fun getExperiencesViewState(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
    ): ExperiencesViewState?

    suspend fun cacheExperiencesViewState(viewState: ExperiencesViewState?)
}
