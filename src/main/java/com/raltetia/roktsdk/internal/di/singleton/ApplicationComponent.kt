/*
 * Builds the legacy SDK's dependency graph from three parts. The data layer sits over a
 * CommonComponent holding the application and the font path map. It gets a PartnerAppConfig
 * describing the partner app, the OS release, the SDK version and the device, with "N/A" when no
 * device name is found. Over it sit AppModule for the given baseUrl and config, and
 * ApplicationStateModule.
 */
package com.raltetia.roktsdk.internal.di.singleton

import android.os.Build
import com.raltetia.core.di.CommonComponent
import com.raltetia.core.di.Component
import com.raltetia.core.di.Module
import com.raltetia.core.di.get
import com.raltetia.core.models.PartnerAppConfig
import com.raltetia.data.impl.repository.di.DataComponent
import com.raltetia.legacy.roktsdk.BuildConfig
import com.raltetia.roktsdk.internal.util.Utils
import com.raltetia.roktsdk.internal.widget.CallbackManager
import com.raltetia.roktsdk.internal.widget.DispatcherCallbackManager
import com.raltetia.roktsdk.internal.widget.FrameworkRepository
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The legacy SDK's graph: AppModule, the bindings it asks for, and the data layer (repositories
 * for baseUrl) under them.
 */
class ApplicationComponent(baseUrl: String, appConfig: RoktAppConfig) : Component(
    DataComponent(
        CommonComponent(appConfig.application, appConfig.fontFilePathMap.orEmpty()),
        PartnerAppConfig(
            clientPackageName = appConfig.clientPackageName,
            appVersion = appConfig.appVersion,
            roktTagId = appConfig.roktTagId,
            frameworkType = appConfig.frameworkType.getFrameworkType(),
            mParticleSdkVersion = null,
            mParticleKitVersion = null,
            osVersion = Build.VERSION.RELEASE,
            roktSdkVersion = BuildConfig.VERSION_NAME,
            dcuiVersion = "",
            deviceName = Utils.getDeviceName() ?: "N/A",
        ),
        baseUrl,
        "placements",
        appConfig.application,
    ),
    AppModule(baseUrl, appConfig),
    ApplicationStateModule(),
)

/**
 * What AppModule's bindings take and it does not provide itself.
 */
internal class ApplicationStateModule : Module() {
    /**
     * Each binding is registered with provideModuleScoped, so what this module hands out is built
     * by these lambdas.
     */
    init {
        provideModuleScoped({ CallbackManager() })
        provideModuleScoped({ DispatcherCallbackManager() })
        // A single-thread scheduled executor, so every task scheduled through it runs one after
        // another on the same thread.
        provideModuleScoped<ScheduledExecutorService>({ Executors.newSingleThreadScheduledExecutor() })
        // FrameworkRepository's two constructor arguments are resolved from the graph by their
        // types.
        provideModuleScoped({ FrameworkRepository(get(), get()) })
    }
}
