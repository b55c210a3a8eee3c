/*
 * A child Component whose module registers four module-scoped providers, built from the pluginId
 * and partnerDataInfo it is given. The lambdas resolve ApplicationStateRepository and Context with
 * get(); this module does not register either of them itself.
 */
package com.raltetia.roktsdk.di

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltetia.core.di.Component
import com.raltetia.core.di.Module
import com.raltetia.core.di.get
import com.raltetia.roktsdk.ApplicationStateRepository
import com.raltetia.roktsdk.ExecuteLifeCycleObserver
import com.raltetia.roktsdk.PartnerDataInfo
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktViewModel

/**
 * The graph of one shown plugin: its partner data, the execute's event callback, the lifecycle
 * observer that ends its listener, and its view model factory.
 */
internal class RoktSdkComponent(
    parent: Component,
    pluginId: String,
    partnerDataInfo: PartnerDataInfo,
) : Component(parent, RoktSdkModule(pluginId, partnerDataInfo))

internal class RoktSdkModule(pluginId: String, partnerDataInfo: PartnerDataInfo) : Module() {
    init {
        provideModuleScoped(RoktSdkModulePartnerDataInfoProvider(partnerDataInfo))
        provideModuleScoped(RoktSdkModuleViewModelFactoryProvider(pluginId))
        // Null when the repository has no state bag for this executeId or the bag holds no
        // callback, so consumers must accept a missing callback.
        provideModuleScoped<Rokt.RoktEventCallback?>({
            get<ApplicationStateRepository>().getExecuteStateBag(partnerDataInfo.executeId)?.roktEventCallback
        })
        provideModuleScoped({
            val stateRepository = get<ApplicationStateRepository>()
            // Observes the process lifecycle and the temporary execute lifecycle filed under the
            // time-stamped view name; a null name is looked up as the empty string.
            ExecuteLifeCycleObserver(
                get<Context>(),
                stateRepository,
                partnerDataInfo,
                ProcessLifecycleOwner.get().lifecycle,
                stateRepository.getTempExecuteLifecycle(partnerDataInfo.timeStampedViewName.orEmpty()),
            )
        })
    }
}
