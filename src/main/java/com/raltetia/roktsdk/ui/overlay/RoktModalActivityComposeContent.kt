/*
 * Renders the Rokt modal layout inside an activity, driven by a RoktViewModel built from the SDK
 * component's factory. Nothing is composed unless a LocalViewModelStoreOwner exists. When one
 * does, two launched effects start the modal and pass view-model effects to the context, the
 * custom tab launcher and the activity. Only a Success view state renders RoktLayout, which gets
 * the partner settings, a remembered font map and a view state callback. UX and platform events
 * flow back to the view model.
 */
package com.raltetia.roktsdk.ui.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.raltetia.common.api.FontFamilyStore
import com.raltetia.core.compose.launcherForCustomTabActivityResult
import com.raltetia.core.ui.BaseViewState
import com.raltetia.roktsdk.PartnerDataInfo
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktSdkContract
import com.raltetia.roktsdk.RoktViewModel
import com.raltetia.roktsdk.transformColorMode
import com.raltetia.roktsdk.di.RoktSdkComponent
import com.raltetia.roktux.RoktLayout
import com.raltetia.roktux.RoktUxConfig
import com.raltetia.roktux.ViewStateConfig

@Composable
internal fun RoktModalActivityComposeContent(
    sdkComponent: RoktSdkComponent,
    partnerDataInfo: PartnerDataInfo,
    modalActivity: RoktModalActivity
) {
    // Gets `RoktViewModel` that connects view state between user actions and composable view
    val roktViewModel: RoktViewModel = viewModel<RoktViewModel>(
        factory = sdkComponent.get(RoktViewModel.RoktViewModelFactory::class)
    )

    // only create the modal layout when the activity has a LocalViewModelStoreOwner
    val localViewModelStoreOwner = LocalViewModelStoreOwner.current
    // When the owner is null, the let block is skipped, so neither effect runs and
    // modalLaunchedEffect is never called.
    localViewModelStoreOwner?.let {
        // Launcher for custom tab activity results
        val launcher = launcherForCustomTabActivityResult()

        // Because the key is Unit, this runs once when the block enters composition and is not
        // relaunched on recomposition.
        LaunchedEffect(Unit) {
            roktViewModel.modalLaunchedEffect()
        }

        // The context is read here because composition locals cannot be read inside the suspend
        // block of LaunchedEffect.
        val currentContext = LocalContext.current
        // Keyed on the effect object, so this collector restarts only if that object's identity
        // changes.
        LaunchedEffect(roktViewModel.effect) {
            roktViewModel.modalEffect(
                currentContext,
                launcher,
                modalActivity
            )
        }

        // collects view state from the view model
        // in this instance, the view state is of type SdkViewState
        // with its value extracted through property .value
        val state by roktViewModel.viewState.collectAsStateWithLifecycle()

        // Remembered without keys, so the font families are loaded once while this block stays in
        // composition, not on every recomposition.
        val composeFontMap = remember {
            Rokt.roktImplementation.appComponent
                .get(FontFamilyStore::class)
                .getAllFontFamilies(currentContext)
        }

        when (val localState = state) {
            is BaseViewState.Success<RoktSdkContract.SdkViewState> -> {
                // Edge-to-edge defaults to true when the partner config or its flag is null.
                RoktLayout(
                    localState.model.experienceResponse,
                    "",
                    roktUxConfig = RoktUxConfig
                        .builder()
                        .colorMode(transformColorMode(partnerDataInfo.partnerAppConfigMode?.colorMode))
                        .viewStateConfig(
                            ViewStateConfig(
                                viewState = localState.model.viewState,
                                onViewStateChange = roktViewModel.widgetViewStateChangeListener()
                            )
                        )
                        .composeFontMap(composeFontMap)
                        .edgeToEdgeDisplay(partnerDataInfo.partnerAppConfigMode?.edgeToEdgeDisplay ?: true)
                        .build(),
                    onUxEvent = roktViewModel::handleOfferEvent,
                    onPlatformEvent = roktViewModel::handlePlcEvent
                )
            }

            else -> {
                // No op
            }
        }
    }
}
