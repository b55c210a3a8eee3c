package com.raltetia.roktsdk.ui.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.raltetia.core.composablescoped.WithComposableScopedViewModelStoreOwner
import com.raltetia.roktsdk.PartnerDataInfo
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.di.RoktSdkComponent

// The sdk component is created only once per plugin id and is used to wire up the
// dependencies of the modal content, which runs in a view model store owner scoped to the plugin id.
@Composable
internal fun RoktModalActivityComposeHost(
    pluginId: String,
    partnerDataInfo: PartnerDataInfo,
    modalActivity: RoktModalActivity
) {
    // The sdk component is remembered by plugin id and
    // can be used to inject any dependency, including view model factories
    val rootComponent = Rokt.roktImplementation.appComponent

    // The key is pluginId only, so a later partnerDataInfo for the same plugin id is ignored until
    // pluginId changes.
    val sdkComponent: RoktSdkComponent = remember(pluginId) {
        RoktSdkComponent(rootComponent, pluginId, partnerDataInfo)
    }

    // Keyed by the same plugin id as the component, so view models created inside follow that
    // plugin id.
    WithComposableScopedViewModelStoreOwner(pluginId) {
        RoktModalActivityComposeContent(sdkComponent, partnerDataInfo, modalActivity)
    }
}
