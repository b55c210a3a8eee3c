/*
 * Builds the data layer's dependency graph: a Component from the common component, a network
 * module for the partner config and base URL, and DataModule. DataModule registers the data
 * sources, the stores, the SDK config, the domain mapper and seven repositories with
 * provideModuleScoped. Each factory resolves its constructor arguments with get(), either by type
 * or by the "IO" name. The argument order and types must therefore match each implementation's
 * constructor.
 */
package com.raltetia.data.impl.repository.di

import android.content.Context
import com.raltetia.common.api.RoktLifeCycleObserver
import com.raltetia.core.di.CommonComponent
import com.raltetia.core.di.Component
import com.raltetia.core.di.Module
import com.raltetia.core.di.get
import com.raltetia.core.models.PartnerAppConfig
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.data.api.DomainMapper
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktFontRepository
import com.raltetia.data.api.RoktInitRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import com.raltetia.data.api.RoktTimingsRepository
import com.raltetia.data.impl.repository.RealTimeEventStore
import com.raltetia.data.impl.repository.RoktDiagnosticRepositoryImpl
import com.raltetia.data.impl.repository.RoktEventRepositoryImpl
import com.raltetia.data.impl.repository.RoktFontRepositoryImpl
import com.raltetia.data.impl.repository.RoktInitRepositoryImpl
import com.raltetia.data.impl.repository.RoktLayoutRepositoryImpl
import com.raltetia.data.impl.repository.RoktSignalTimeOnSiteRepositoryImpl
import com.raltetia.data.impl.repository.RoktTimingsRepositoryImpl
import com.raltetia.data.impl.repository.SessionStore
import com.raltetia.data.impl.repository.mapper.DomainMapperImpl
import com.raltetia.network.CacheDataService
import com.raltetia.network.RoktCacheDataSource
import com.raltetia.network.RoktCacheDataSourceImpl
import com.raltetia.network.RoktNetworkDataSource
import com.raltetia.network.RoktNetworkDataSourceImpl
import com.raltetia.network.api.RoktApi
import com.raltetia.network.di.BaseNetworkModule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

/**
 * The data layer on top of the common one: the HTTP client for baseUrl, the data sources and the
 * repositories.
 */
class DataComponent(
    commonComponent: CommonComponent,
    appConfig: PartnerAppConfig,
    baseUrl: String,
    testEnvironmentHeader: String?,
    context: Context,
) : Component(commonComponent, NetworkModule(context, appConfig, baseUrl), DataModule())

/**
 * Reuses the base network module as is, passing the context, partner config and base URL through.
 */
internal class NetworkModule(context: Context, appConfig: PartnerAppConfig, baseUrl: String) :
    BaseNetworkModule(context, appConfig, baseUrl)

internal class DataModule : Module() {
    init {
        // get("IO") resolves the binding registered under that name; the event repository requests
        // that same name as a CoroutineDispatcher.
        provideModuleScoped<RoktNetworkDataSource>({ RoktNetworkDataSourceImpl(get("IO"), get<RoktApi>()) })
        provideModuleScoped<RoktCacheDataSource>({ RoktCacheDataSourceImpl(get<CacheDataService>(), get<Json>()) })
        provideModuleScoped({ SessionStore() })
        provideModuleScoped({ RealTimeEventStore() })
        // This SDK config is the one handed to the init repository, which writes its feature flags
        // and init state.
        provideModuleScoped({ RoktSdkConfig() })
        provideModuleScoped<DomainMapper>({ DomainMapperImpl() })
        // An unqualified get() takes its type from the constructor parameter: here the network
        // data source and a TimeProvider, which has no registration in this module.
        provideModuleScoped<RoktTimingsRepository>({ RoktTimingsRepositoryImpl(get(), get()) })
        // Resolves the network data source, the domain mapper and SessionStore, in constructor
        // order.
        provideModuleScoped<RoktDiagnosticRepository>({ RoktDiagnosticRepositoryImpl(get(), get(), get()) })
        provideModuleScoped<RoktInitRepository>({ RoktInitRepositoryImpl(get(), get(), get()) })
        provideModuleScoped<RoktFontRepository>({ RoktFontRepositoryImpl(get()) })
        provideModuleScoped<RoktLayoutRepository>({
            // Nine arguments: the IO binding first, then eight whose types are inferred from
            // RoktLayoutRepositoryImpl's parameters, each needing a binding in this component.
            RoktLayoutRepositoryImpl(get("IO"), get(), get(), get(), get(), get(), get(), get(), get())
        })
        provideModuleScoped<RoktEventRepository>({
            // The scope and the dispatcher get explicit type arguments; the other six are inferred
            // from the constructor.
            RoktEventRepositoryImpl(get<CoroutineScope>(), get<CoroutineDispatcher>("IO"), get(), get(), get(), get(), get(), get())
        })
        provideModuleScoped<RoktSignalTimeOnSiteRepository>({
            // The lifecycle observer is requested by explicit type, and the IO binding is the
            // second argument.
            RoktSignalTimeOnSiteRepositoryImpl(get(), get("IO"), get(), get<RoktLifeCycleObserver>(), get())
        })
    }
}
