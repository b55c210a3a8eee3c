package com.raltetia.core.di

import kotlin.reflect.KClass

/**
 * A set of bindings. Each binding is built once, on first use, by its factory run on the component
 * that holds the module, so the factory can get what it needs from that component and its parents.
 */
abstract class Module {
    @PublishedApi
    internal val providers = HashMap<Pair<KClass<*>, String?>, Provider<*>>()

    inline fun <reified T> provideModuleScoped(noinline factory: Component.() -> T) = provideModuleScoped(factory, null)

    /**
     * A second call with the same type and name replaces the earlier provider and its built
     * instance.
     */
    inline fun <reified T> provideModuleScoped(noinline factory: Component.() -> T, name: String?) {
        providers[T::class to name] = Provider(factory)
    }

    /**
     * Hands out the binding of Impl where I is asked for.
     */
    inline fun <reified I : Any, reified Impl : I> bind() {
        providers[I::class to null] = Provider<I> { get(Impl::class.java) }
    }

    internal fun resolve(key: Pair<KClass<*>, String?>, component: Component): Any? =
        providers[key]?.get(component)

    class Provider<T>(private val factory: Component.() -> T) {
        private var instance: Any? = null
        private var created = false

        // Synchronized so two threads asking at once build the instance only once. The created
        // flag, not a null check, means a factory that returns null is not run again.
        @Synchronized
        fun get(component: Component): T {
            if (!created) {
                instance = component.factory()
                created = true
            }
            @Suppress("UNCHECKED_CAST")
            return instance as T
        }
    }
}
