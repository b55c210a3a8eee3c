/*
 * Builds the SDK's root component, which has no parent, from one module whose bindings are each
 * made once on first lookup. Two dispatchers share a type and are told apart by the names "MAIN"
 * and "IO".
 */
package com.raltetia.core.di

import android.content.Context
import com.raltetia.common.api.FontFamilyStore
import com.raltetia.common.api.RoktLifeCycleObserver
import com.raltetia.common.api.RoktLifeCycleObserverImpl
import com.raltetia.core.utilities.AssetUtil
import com.raltetia.core.utilities.PreferenceUtil
import com.raltetia.core.utilities.TimeProvider
import com.raltetia.network.CacheDataService
import com.raltetia.network.FileCacheDataService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Root of the SDK's graph: the context, storage, clock, fonts, lifecycle and the coroutine
 * dispatchers ("MAIN", "IO") and application scope.
 */
class CommonComponent(
    context: Context,
    fontFilePathMap: Map<String, String>,
) : Component(null, CommonModule(context, fontFilePathMap))

internal class CommonModule(context: Context, fontFilePathMap: Map<String, String>) : Module() {
    init {
        provideModuleScoped<Context>({ context })
        provideModuleScoped<Map<String, String>>({ fontFilePathMap }, "FontFilePathMap")
        // The explicit type keys this under CoroutineDispatcher rather than the narrower type of
        // Dispatchers.Main, so lookups by CoroutineDispatcher and name find it.
        provideModuleScoped<CoroutineDispatcher>({ Dispatchers.Main }, "MAIN")
        provideModuleScoped<CoroutineDispatcher>({ Dispatchers.IO }, "IO")
        // SupervisorJob keeps one failing child from cancelling the scope's other coroutines.
        provideModuleScoped<CoroutineScope>({ CoroutineScope(SupervisorJob() + Dispatchers.IO) })
        provideModuleScoped({ PreferenceUtil(context) })
        provideModuleScoped({ AssetUtil(context) })
        provideModuleScoped<TimeProvider>({ TimeProvider { System.currentTimeMillis() } })
        provideModuleScoped({ FontFamilyStore() })
        // Keyed by the interface; the implementation posts its lifecycle registration to the main
        // thread when first looked up.
        provideModuleScoped<RoktLifeCycleObserver>({ RoktLifeCycleObserverImpl() })
        provideModuleScoped<CacheDataService>({ FileCacheDataService(context) })
    }
}
