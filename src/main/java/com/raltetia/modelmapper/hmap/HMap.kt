package com.raltetia.modelmapper.hmap

/**
 * Map of values of different types, each stored and read under a typed key.
 */
class HMap {
    private val values = mutableMapOf<TypedKey<*>, Any>()

    operator fun <T : Any> set(key: TypedKey<T>, value: T) {
        values[key] = value
    }

    /**
     * An unchecked cast. set only stores a T under a TypedKey<T>, but keys are equal by name
     * alone, so TypedKey<String>("a") and TypedKey<Int>("a") share one entry.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(key: TypedKey<T>): T? = values[key] as T?

    /**
     * Key of an HMap entry; the type parameter is the type of its value.
     */
    data class TypedKey<T : Any>(val name: String)
}
