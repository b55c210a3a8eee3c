/*
 * Decodes experiences/checkout.json, maps it to the partner model, and checks that the outer
 * layout schema string the mapping writes decodes back, through RootSchemaModelSerializer, to the
 * model it came from.
 */
package com.raltetia.network.model

import com.raltetia.modelmapper.model.RootSchemaModelSerializer
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import org.junit.Assert.assertEquals
import org.junit.Test

class RootSchemaModelSerializerTest {
    /**
     * Used for both the file and the round trip, so both are read with snake-case names and
     * unknown keys skipped.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        namingStrategy = JsonNamingStrategy.SnakeCase
    }

    @Test
    fun layoutResponseRoundTrips() {
        val response = json.decodeFromString<NetworkExperienceResponse>(File("stubs/raltetia-server/experiences/checkout.json").readText())
        val outer = response.plugins!!.single().plugin.config.outerLayoutSchema
        val partner = response.toPartnerExperienceResponse().plugins!!.single().plugin.config

        assertEquals(outer, json.decodeFromString(RootSchemaModelSerializer, partner.outerLayoutSchema))
        assertEquals(LayoutDisplayPreset.Embedded, partner.displayPreset)
        val column = outer.layout as LayoutSchemaModel.Column
        val whenNode = (column.node.children[1] as LayoutSchemaModel.When).node
        assertEquals(EqualityWhenCondition.Is, (whenNode.predicates.single() as WhenPredicate.DarkMode).predicate.condition)
        // Compared as exact text, so key order and spacing in the mapping's output matter.
        assertEquals("{\"type\":\"BasicText\",\"node\":{\"value\":\"Free delivery\"}}", partner.slots.single().layoutVariant!!.layoutVariantSchema)
    }
}
