/*
 * Holds the decoded experience payload and turns it into the partner-facing response. Nested
 * plugin layout schemas are re-encoded to JSON strings, and each plugin's outer layout decides its
 * display preset. Two fields are marked transient, so they are never read from the payload and
 * must be set after decoding.
 */
package com.raltetia.network.model

import com.raltetia.modelmapper.model.NetworkPluginContainer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

/**
 * experienceTypeHeader and fromCache keep their defaults of null and false after decoding until
 * the caller assigns them.
 */
@Serializable
data class NetworkExperienceResponse(
    val sessionId: String,
    val token: String,
    val placementContext: NetworkPlacementContext,
    val page: NetworkPage? = null,
    val placements: List<NetworkPlacement>? = null,
    val plugins: List<NetworkPluginContainer>? = null,
    val eventData: Map<String, NetworkEventData>? = null,
    @Transient var experienceTypeHeader: String? = null,
    @Transient var fromCache: Boolean = false
)

fun NetworkExperienceResponse.toPartnerExperienceResponse(): PartnerExperienceResponse {
    /**
     * This codec uses the same settings as the network module, so re-encoded schemas use
     * snake_case keys, such as layout_variant_id for layoutVariantId.
     */
    val json = Json {
        ignoreUnknownKeys = true
        namingStrategy = JsonNamingStrategy.SnakeCase
    }
    // plugins is optional and may be absent from the response.
    val pluginContainers = plugins?.map { pluginModel ->
        NetworkPluginContainerV2(
            plugin = NetworkPluginV2(
                id = pluginModel.plugin.id,
                name = pluginModel.plugin.name,
                config = NetworkPluginConfigV2(
                    instanceGuid = pluginModel.plugin.config.instanceGuid,
                    token = pluginModel.plugin.config.token,
                    outerLayoutSchema = json.encodeToString(pluginModel.plugin.config.outerLayoutSchema),
                    slots = pluginModel.plugin.config.slots.map { slot ->
                        NetworkSlotLayoutV2(
                            instanceGuid = slot.instanceGuid,
                            token = slot.token,
                            offer = slot.offer,
                            layoutVariant = slot.layoutVariant?.let {
                                // A slot without a layout variant keeps a null variant instead of
                                // an empty one.
                                NetworkLayoutVariantV2(
                                    layoutVariantId = it.layoutVariantId,
                                    moduleName = it.moduleName,
                                    layoutVariantSchema = json.encodeToString(it.layoutVariantSchema),
                                )
                            },
                        )
                    },
                    displayPreset = pluginModel.plugin.config.outerLayoutSchema.layout.toCorrectLayoutDisplayPreset(),
                ),
                targetElementSelector = pluginModel.plugin.targetElementSelector,
            ),
        )
    }
    /**
     * pageId falls back to "" when the page is absent. When plugins is null, the result gets null
     * rather than an empty list, and placements and eventData pass through unchanged.
     */
    return PartnerExperienceResponse(
        sessionId = sessionId,
        token = token,
        pageContext = NetworkPageContext(
            pageInstanceGuid = placementContext.pageInstanceGuid,
            pageId = page?.pageId ?: "",
            token = placementContext.token,
            roktTagId = placementContext.roktTagId,
        ),
        placements = placements,
        plugins = pluginContainers,
        experienceTypeHeader = experienceTypeHeader,
        fromCache = fromCache,
        eventData = eventData,
    )
}

/**
 * Overlay maps to FullScreen and BottomSheet maps to BottomSheet. Every other schema subtype falls
 * through to Embedded.
 */
fun LayoutSchemaModel.toCorrectLayoutDisplayPreset(): LayoutDisplayPreset =
    (
        if (this is LayoutSchemaModel.Overlay) {
            LayoutDisplayPreset.FullScreen
        } else if (this is LayoutSchemaModel.BottomSheet) {
            LayoutDisplayPreset.BottomSheet
        } else {
            LayoutDisplayPreset.Embedded
        }
        )
