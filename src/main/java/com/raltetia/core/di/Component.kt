package com.raltetia.core.di

import kotlin.reflect.KClass

/**
 * Service locator: looks a type (and an optional name) up in its own modules, then in its parent's.
 */
abstract class Component(
    private val parent: Component?,
    private vararg val modules: Module,
) {
    fun <T : Any> get(clazz: Class<T>): T = get(clazz, null)

    /**
     * Throws IllegalStateException when neither this component nor any parent has the binding. Use
     * getOrNull to get null instead.
     */
    fun <T : Any> get(clazz: Class<T>, name: String?): T =
        getOrNull(clazz, name) ?: throw IllegalStateException("No binding for ${clazz.name}" + (name?.let { " named $it" } ?: ""))

    fun <T : Any> get(clazz: KClass<T>): T = get(clazz.java)

    fun <T : Any> getOrNull(clazz: Class<T>, name: String? = null): T? {
        // Generic arguments are erased from the key, so List<A> and List<B> collide unless they
        // are named.
        val key = clazz.kotlin to name
        // Modules are tried in order and the first match wins. A binding here hides the parent's
        // binding for the same key.
        for (module in modules) {
            @Suppress("UNCHECKED_CAST")
            module.resolve(key, this)?.let { return it as T }
        }
        return parent?.getOrNull(clazz, name)
    }
}

/**
 * The binding of T, for factories that let the type be inferred.
 */
inline fun <reified T : Any> Component.get(name: String? = null): T = get(T::class.java, name)
