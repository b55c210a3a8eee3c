/*
 * Stores and reads cached experience responses, plugin view states and experiences view states as
 * JSON strings through the injected CacheDataService. Each entry is keyed by a file name built
 * from the view name and a hash of an attribute map. Every method uses cacheAttributes when it is
 * non-empty and falls back to attributes otherwise, so a read and a write with the same inputs
 * resolve to the same file. The three getters and the experience setter run inside runCatching,
 * which turns any decoding or storage failure into null or false.
 */
package com.raltetia.network

import com.raltetia.core.models.ExperiencesViewState
import com.raltetia.core.models.PluginViewState
import com.raltetia.core.utilities.Utils
import com.raltetia.network.model.NetworkExperienceResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class RoktCacheDataSourceImpl(
    private val cacheDataService: CacheDataService,
    private val json: Json,
) : RoktCacheDataSource {
    override suspend fun getCachedExperience(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
    ): NetworkExperienceResponse? = runCatching {
        // When cacheAttributes is empty, the full attributes map is hashed instead; e.g.
        // cacheAttributes {} with attributes {"email": "a"} hashes the attributes map.
        val fileName = getExperiencesCacheFileName(viewName, cacheAttributes.ifEmpty { attributes })
        cacheDataService.getCachedData(fileName)?.let {
            // Decoding into a nullable type means a stored JSON null yields null rather than an
            // error.
            json.decodeFromString<NetworkExperienceResponse?>(it)
        }
    }.getOrNull()

    override suspend fun setCachedExperience(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        experience: NetworkExperienceResponse,
    ): Boolean = runCatching {
        val fileName = getExperiencesCacheFileName(viewName, cacheAttributes.ifEmpty { attributes })
        val data = json.encodeToString(experience)
        // The storage call's Boolean becomes the result, and an exception from encoding or storing
        // becomes false.
        cacheDataService.cacheData(fileName, data)
    }.getOrDefault(false)

    override suspend fun setPluginViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        viewState: PluginViewState,
    ): Boolean = getPluginViewStateFileName(viewName, cacheAttributes.ifEmpty { attributes }, viewState.pluginId)
            .let { fileName ->
                json.encodeToString(viewState).let { data ->
                    cacheDataService.cacheData(fileName, data)
                }
            }

    override suspend fun getPluginViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        pluginId: String,
    ): PluginViewState? = runCatching {
        // The plugin id is part of the key, so plugins on the same view and attributes get
        // separate entries.
        val fileName = getPluginViewStateFileName(viewName, cacheAttributes.ifEmpty { attributes }, pluginId)
        cacheDataService.getCachedData(fileName)?.let {
            json.decodeFromString<PluginViewState?>(it)
        }
    }.getOrNull()

    override suspend fun getExperiencesViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
    ): ExperiencesViewState? = runCatching {
        val fileName = getExperiencesViewStateFileName(viewName, cacheAttributes.ifEmpty { attributes })
        cacheDataService.getCachedData(fileName)?.let {
            json.decodeFromString<ExperiencesViewState?>(it)
        }
    }.getOrNull()

    override suspend fun setExperiencesViewState(
        viewName: String,
        attributes: Map<String, String>,
        cacheAttributes: Map<String, String>,
        viewState: ExperiencesViewState,
    ): Boolean = getExperiencesViewStateFileName(viewName, cacheAttributes.ifEmpty { attributes })
        .let { fileName ->
            json.encodeToString(viewState).let { data ->
                cacheDataService.cacheData(fileName, data)
            }
        }

    override suspend fun clearCache() {
        cacheDataService.clearCache()
    }

    /**
     * For viewName "Checkout" this gives "experiences_Checkout_<hash>.json".
     */
    private fun getExperiencesCacheFileName(
        viewName: String,
        attributes: Map<String, String>,
    ): String = "experiences_${viewName}_${Utils.computeHash(attributes)}.json"

    /**
     * The "viewstate" segment keeps view-state entries apart from the experience response entries
     * that share the "experiences_" prefix.
     */
    private fun getExperiencesViewStateFileName(
        viewName: String,
        attributes: Map<String, String>,
    ): String = "experiences_viewstate_${viewName}_${Utils.computeHash(attributes)}.json"

    /**
     * The plugin id comes after the hash, e.g. "viewstate_Checkout_<hash>_p1.json" for pluginId
     * "p1".
     */
    private fun getPluginViewStateFileName(
        viewName: String,
        attributes: Map<String, String>,
        pluginId: String,
    ): String = "viewstate_${viewName}_${Utils.computeHash(attributes)}_$pluginId.json"
}
