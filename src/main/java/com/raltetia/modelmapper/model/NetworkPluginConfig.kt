/*
 * Serializable settings for one plugin instance: its GUID, its token, an outer layout schema and a
 * list of slot layouts.
 */
package com.raltetia.modelmapper.model

import com.raltetia.network.model.LayoutDisplayPreset
import com.raltetia.network.model.LayoutSchemaModel
import com.raltetia.network.model.LayoutSettings
import com.raltetia.network.model.RootSchemaModel
import kotlinx.serialization.Serializable

/**
 * Only outerLayoutSchema names its own serializer, RootSchemaModelSerializer; the other fields use
 * the serializers kotlinx.serialization generates.
 */
@Serializable
data class NetworkPluginConfig(
    val instanceGuid: String,
    val token: String,
    @Serializable(RootSchemaModelSerializer::class) val outerLayoutSchema: RootSchemaModel<LayoutSchemaModel, LayoutDisplayPreset, LayoutSettings>,
    val slots: List<NetworkSlotLayout>
)
