package com.raltetia.roktsdk.di.application

import com.raltetia.core.di.Component
import com.raltetia.core.di.Module
import com.raltetia.core.di.get
import com.raltetia.data.impl.repository.di.DataComponent
import com.raltetia.roktsdk.ActivityLifeCycleObserver
import com.raltetia.roktsdk.ApplicationStateRepository
import com.raltetia.roktsdk.DeviceConfigurationProvider
import com.raltetia.roktsdk.FontManager
import com.raltetia.roktsdk.InitRequestHandler
import com.raltetia.roktsdk.RoktEventListener

/**
 * The SDK's application graph on top of the data layer: app state, activity tracking, fonts and
 * init. The listeners registered before init are handed to the app state.
 */
internal class ApplicationComponent(
    dataComponent: DataComponent,
    eventListeners: Map<String, RoktEventListener>,
) : Component(dataComponent, ApplicationModule(eventListeners))

/**
 * Each provider is module scoped, giving one instance per application graph.
 */
internal class ApplicationModule(eventListeners: Map<String, RoktEventListener>) : Module() {
    init {
        // The state repository receives the listeners registered before init.
        provideModuleScoped({ ApplicationStateRepository(eventListeners) })
        provideModuleScoped({ DeviceConfigurationProvider(get()) })
        provideModuleScoped({ ActivityLifeCycleObserver(get()) })
        // FontManager's first dependency is resolved by the name "IO"; the rest resolve by type.
        provideModuleScoped({ FontManager(get("IO"), get(), get(), get(), get(), get(), get(), get()) })
        provideModuleScoped({ InitRequestHandler(get(), get(), get(), get()) })
    }
}
