/*
 * Builds a RoktViewModel.RoktViewModelFactory from the component. The repositories, config, device
 * and app-state sources, real-time event store, lifecycle observer and IO dispatcher are each
 * looked up by type. The plugin id is fixed when the provider is constructed. Each invoke call
 * builds a new factory from whatever the component returns at that moment. Only the event callback
 * is fetched with getOrNull, so it is the one argument that can reach the factory as null.
 */
package com.raltetia.roktsdk.di

import com.raltetia.core.di.Component
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import com.raltetia.data.api.RoktTimingsRepository
import com.raltetia.data.impl.repository.RealTimeEventStore
import com.raltetia.roktsdk.ApplicationStateRepository
import com.raltetia.roktsdk.DeviceConfigurationProvider
import com.raltetia.roktsdk.ExecuteLifeCycleObserver
import com.raltetia.roktsdk.PartnerDataInfo
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktViewModel

import kotlinx.coroutines.CoroutineDispatcher

/**
 * pluginId is the only argument not taken from the component, so each provider instance is tied to
 * one plugin id.
 */
internal class RoktSdkModuleViewModelFactoryProvider(
    private val pluginId: String,
) : (Component) -> RoktViewModel.RoktViewModelFactory {
    /**
     * Arguments are positional, so their order must follow the factory constructor. The dispatcher
     * is looked up under the "IO" qualifier rather than by type alone.
     */
    override fun invoke(component: Component): RoktViewModel.RoktViewModelFactory = RoktViewModel.RoktViewModelFactory(
        component.get(RoktLayoutRepository::class.java),
        component.get(RoktEventRepository::class.java),
        component.get(RoktDiagnosticRepository::class.java),
        component.get(RoktTimingsRepository::class.java),
        component.get(RoktSdkConfig::class.java),
        component.get(DeviceConfigurationProvider::class.java),
        component.get(ApplicationStateRepository::class.java),
        component.get(PartnerDataInfo::class.java),
        pluginId,
        component.get(RealTimeEventStore::class.java),
        // The event callback is optional and may not be registered
        component.getOrNull(Rokt.RoktEventCallback::class.java),
        component.get(ExecuteLifeCycleObserver::class.java),
        component.get(CoroutineDispatcher::class.java, "IO"),
        component.get(RoktSignalTimeOnSiteRepository::class.java),
    )
}
