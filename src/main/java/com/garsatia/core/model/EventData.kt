/*
 * Models a named event with optional free-form properties and writes those properties as a JSON
 * object. PropertiesSerializer turns each value into a JSON element, recursing into maps and
 * iterables, and turns elements back into plain Kotlin values. It works only with a JSON encoder
 * or decoder.
 */
package com.garsatia.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * An event's name and its properties, whose values may be strings, numbers, booleans, maps or
 * null.
 */
@Serializable
data class EventData(
    val name: String,
    @Serializable(with = PropertiesSerializer::class)
    val properties: LinkedHashMap<String, out Any?>? = null
)

/**
 * Writes the property map as a JSON object and reads it back with plain values.
 */
object PropertiesSerializer : KSerializer<LinkedHashMap<String, out Any?>> {
    /**
     * Declares the field as a JSON object to the serialization framework.
     */
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    /**
     * Numbers and booleans stay JSON primitives, and map keys become strings through toString. Any
     * other value, an enum or a date for instance, is written as its toString text, so it comes
     * back as a string.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
        is Iterable<*> -> JsonArray(value.map { toJson(it) })
        else -> JsonPrimitive(value.toString())
    }

    /**
     * A non-string primitive is tried as a boolean, then a Long, then a Double: 3 becomes Long 3,
     * 3.5 becomes Double 3.5, and a quoted "3" stays the string "3". Arrays come back as lists,
     * and objects come back as LinkedHashMap in their key order.
     */
    private fun fromJson(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonPrimitive -> if (element.isString) element.content
            else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull
        is JsonObject -> LinkedHashMap(element.mapValues { fromJson(it.value) })
        is JsonArray -> element.map { fromJson(it) }
    }

    /**
     * The cast throws ClassCastException for any encoder that is not a JsonEncoder, such as one
     * from a non-JSON format.
     */
    override fun serialize(encoder: Encoder, value: LinkedHashMap<String, out Any?>) =
        (encoder as JsonEncoder).encodeJsonElement(toJson(value))

    /**
     * The top-level element must be a JSON object; a JSON array or primitive there fails the cast
     * with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): LinkedHashMap<String, out Any?> =
        fromJson((decoder as JsonDecoder).decodeJsonElement()) as LinkedHashMap<String, out Any?>
}
