/*
 * Serves a layout experience for a view, taking it from the cache data source when the cache
 * feature flag is on and the stored timestamp is within the partner's cache duration, and
 * otherwise from the network. Every request, cached or not, is keyed by view name, filtered
 * attributes and the partner cache attributes. getExperience and getCachedViewState remember the
 * latest view name, attributes and cache config in fields, which getCachedOfferViewState and
 * cacheExperiencesViewState then reuse, so those two calls do nothing until one of the first two
 * has run. A network response waits in pendingExperienceResponse until cacheExperienceResponse
 * writes it and records the write time that the expiry check reads.
 */
package com.raltetia.data.impl.repository

import com.raltetia.core.models.ExperiencesViewState
import com.raltetia.core.models.PartnerCacheConfig
import com.raltetia.core.models.PluginViewState
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.utilities.PreferenceUtil
import com.raltetia.core.utilities.TimeProvider
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktTimingsRepository
import com.raltetia.network.RoktCacheDataSource
import com.raltetia.network.RoktNetworkDataSource
import com.raltetia.network.api.LayoutRequest
import com.raltetia.network.api.PrivacyControl
import com.raltetia.network.model.NetworkExperienceResponse
import com.raltetia.network.model.PartnerExperienceResponse
import com.raltetia.network.model.toPartnerExperienceResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class RoktLayoutRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    internal val datasource: RoktNetworkDataSource,
    internal val cacheDataSource: RoktCacheDataSource,
    internal val sessionStore: SessionStore,
    internal val realTimeEventStore: RealTimeEventStore,
    internal val timingsRepository: RoktTimingsRepository,
    private val sdkConfig: RoktSdkConfig,
    private val preferenceUtil: PreferenceUtil,
    private val timeProvider: TimeProvider,
) : RoktLayoutRepository {
    /**
     * Last response emitted by getExperience; callers can read it, but only this class assigns it.
     */
    override var savedExperience: PartnerExperienceResponse? = null
        private set
    /**
     * These three fields are the lookup keys for later calls that take no view name or config of
     * their own.
     */
    private var cachedViewName: String? = null
    private var cachedAttributes: Map<String, String>? = null
    private var cachedPartnerCacheConfig: PartnerCacheConfig? = null

    // Latest network response, held until it is written to the cache
    private var pendingExperienceResponse: NetworkExperienceResponse? = null

    override fun getExperience(
        viewName: String,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
        colorMode: String,
    ): Flow<PartnerExperienceResponse> = flow {
        val privacyControls = attributes?.let { getPrivacyControls(attributes) }
        setPageInitTime(attributes)

        // A cache miss makes loadFromCache return null, so the elvis falls through to the network
        // call, whose result is kept as pending for a later cacheExperienceResponse.
        val response = if (partnerCacheConfig != null && isCacheEnabled() && !isCacheExpired(partnerCacheConfig)) {
            loadFromCache(
                viewName,
                attributes,
                partnerCacheConfig,
            )
        } else {
            null
        } ?: cacheNetworkResponse(networkRequest(viewName, attributes, privacyControls, colorMode))

        val partnerExperienceResponse = response.toPartnerExperienceResponse()

        savedExperience = partnerExperienceResponse
        cachedViewName = viewName
        cachedAttributes = getFilteredAttributes(attributes)
        cachedPartnerCacheConfig = partnerCacheConfig

        // The session id is updated from every response, whether it came from the cache or the
        // network.
        sessionStore.updateSession(partnerExperienceResponse.sessionId)
        partnerExperienceResponse.eventData?.also {
            realTimeEventStore.setRealTimeEvents(it)
        }

        emit(partnerExperienceResponse)
    }.flowOn(ioDispatcher)

    override suspend fun cacheExperienceResponse(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
    ): Boolean {
        // After a cache hit the pending response was cleared by loadFromCache, so a cached
        // experience is never written back and this returns false.
        if (viewName == null || pendingExperienceResponse == null || partnerCacheConfig == null || !isCacheEnabled()) {
            return false
        }
        // The existing cache is cleared before the new write.
        cacheDataSource.clearCache()
        // The mutable property cannot be smart-cast, so it is copied into a non-null local here.
        val cachedResponse = pendingExperienceResponse ?: return false
        return cacheDataSource.setCachedExperience(
            viewName,
            getFilteredAttributes(attributes),
            partnerCacheConfig.getCacheAttributes(),
            cachedResponse,
        ).also { success ->
            if (success) {
                // The timestamp is saved only on a successful write; isCacheExpired measures age
                // from this value.
                preferenceUtil.saveLong(CACHE_TIMESTAMP, timeProvider.getCurrentTimeMillis())
            }
        }
    }

    override suspend fun cacheViewState(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
        viewState: PluginViewState?,
    ) {
        if (viewName != null && viewState != null && partnerCacheConfig != null && isCacheEnabled()) {
            cacheDataSource.setPluginViewState(
                viewName,
                getFilteredAttributes(attributes),
                partnerCacheConfig.getCacheAttributes(),
                viewState,
            )
        }
    }

    override suspend fun getCachedViewState(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
        pluginId: String?
    ): PluginViewState? =
        if (viewName != null && pluginId != null && partnerCacheConfig != null && isCacheEnabled()) {
            // Looking up a view state also replaces the remembered keys, so later offer lookups
            // and experiences view-state writes target this view.
            cachedViewName = viewName
            cachedAttributes = getFilteredAttributes(attributes)
            cachedPartnerCacheConfig = partnerCacheConfig
            cacheDataSource.getPluginViewState(
                viewName,
                getFilteredAttributes(attributes),
                partnerCacheConfig.getCacheAttributes(),
                pluginId,
            )
        } else {
            null
        }

    /**
     * Returns null when no view has been remembered yet; the offer id becomes a string key, so
     * offer 7 reads entry "7" of offerCustomStates.
     */
    override suspend fun getCachedOfferViewState(
        pluginId: String?,
        offerId: Int
    ): Map<String, Int>? =
        cachedViewName?.let { viewName ->
            getCachedViewState(viewName, getFilteredAttributes(cachedAttributes), cachedPartnerCacheConfig, pluginId)?.offerCustomStates
                ?.get(offerId.toString())
        }
    override suspend fun getExperiencesViewState(
        viewName: String?,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
    ): ExperiencesViewState? =
        if (viewName != null && partnerCacheConfig != null && isCacheEnabled()) {
            cacheDataSource.getExperiencesViewState(
                viewName,
                getFilteredAttributes(attributes),
                partnerCacheConfig.getCacheAttributes(),
            )
        } else {
            null
        }

    override suspend fun cacheExperiencesViewState(viewState: ExperiencesViewState?) {
        val partnerCacheConfig = cachedPartnerCacheConfig
        if (viewState != null && partnerCacheConfig != null && isCacheEnabled()) {
            // Uses the remembered keys; missing cache attributes become an empty map here, whereas
            // the other setters pass them through as they are.
            cachedViewName?.let { viewName ->
                cacheDataSource.setExperiencesViewState(
                    viewName,
                    getFilteredAttributes(cachedAttributes),
                    partnerCacheConfig.getCacheAttributes() ?: mapOf(),
                    viewState,
                )
            }
        }
    }

    private suspend fun loadFromCache(
        viewName: String,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig,
    ): NetworkExperienceResponse? =
        cacheDataSource
            .getCachedExperience(
                viewName,
                getFilteredAttributes(attributes),
                partnerCacheConfig.getCacheAttributes(),
            )?.apply {
                // A cache hit drops any pending network response and marks the result as coming
                // from the cache with the "layouts" type header.
                pendingExperienceResponse = null
                experienceTypeHeader = "layouts"
                fromCache = true
            }

    private suspend fun networkRequest(
        viewName: String,
        attributes: Map<String, String>?,
        privacyControls: PrivacyControl?,
        colorMode: String,
    ): NetworkExperienceResponse =
        datasource.getExperience(
            LayoutRequest(
                viewName,
                addColorModeAttribute(getFilteredAttributes(attributes), colorMode),
                privacyControls,
                realTimeEventStore.getRealTimeEvents(),
            ),
            sessionStore.getCurrentSessionIdForLayoutRequest(),
        )

    private fun cacheNetworkResponse(networkExperienceResponse: NetworkExperienceResponse) =
        networkExperienceResponse.also { pendingExperienceResponse = it }

    private fun setPageInitTime(
        attributes: Map<String, String>?,
    ) {
        // The page init time is forwarded only when attributes are present and getPageInitTime
        // yields a value.
        attributes?.let { getPageInitTime(it) }?.also { timingsRepository.setPageInitTime(it) }
    }

    private fun isCacheEnabled(): Boolean = sdkConfig.isFeatureFlagEnabled(SDK_USE_SDK_CACHE)

    /**
     * Compares elapsed milliseconds with the duration converted from seconds: with 300 seconds the
     * limit is 300000 ms, so a stamp at 1000000 and a current time of 1300001 give 300001, which
     * counts as expired.
     */
    private fun isCacheExpired(partnerCacheConfig: PartnerCacheConfig): Boolean {
        val timestamp = preferenceUtil.getLong(CACHE_TIMESTAMP)
        return (timeProvider.getCurrentTimeMillis() - timestamp >
            (partnerCacheConfig.getCacheDurationInSeconds() * 1000))
    }

    companion object {
        /**
         * Preference key holding the time of the last successful experience cache write.
         */
        private const val CACHE_TIMESTAMP = "sdk_cache_timestamp"
        /**
         * Feature flag name that gates every cache read and write in this class.
         */
        private const val SDK_USE_SDK_CACHE = "mobile-sdk-use-sdk-cache"
    }
}
