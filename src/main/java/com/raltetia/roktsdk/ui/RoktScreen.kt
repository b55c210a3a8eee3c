/*
 * Shows a Rokt placement as a Compose screen, but only once the SDK reports it is initialised. It
 * wraps the lambda parameters in the SDK's callback interfaces and builds a dependency component
 * for each execute and plugin id. When no plugin id is given, it also registers those callbacks
 * with the application state repository. A RoktViewModel is then taken from a view model store
 * scoped to this composable. Its effect flow handles closing and URL opening, and its view state
 * flow supplies the experience that RoktLayout draws.
 */
package com.raltetia.roktsdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.raltetia.common.api.FontFamilyStore
import com.raltetia.core.composablescoped.WithComposableScopedViewModelStoreOwner
import com.raltetia.core.compose.launcherForCustomTabActivityResult
import com.raltetia.core.models.PartnerAppConfigMode
import com.raltetia.core.models.PartnerCacheConfig
import com.raltetia.core.ui.BaseViewState
import com.raltetia.core.utilities.getTimeStampedViewName
import com.raltetia.roktsdk.ApplicationStateRepository
import com.raltetia.roktsdk.PartnerDataInfo
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktEvent
import com.raltetia.roktsdk.RoktEventListener
import com.raltetia.roktsdk.RoktViewModel
import com.raltetia.roktsdk.di.RoktSdkComponent
import com.raltetia.roktsdk.transformColorMode
import com.raltetia.roktux.RoktLayout
import com.raltetia.roktux.RoktUxConfig
import com.raltetia.roktux.ViewStateConfig
import java.lang.ref.WeakReference

@Suppress("LongParameterList", "LongMethod", "CyclomaticComplexMethod")
@Composable
fun RoktScreen(
    modifier: Modifier = Modifier,
    sdkTriggered: Boolean = true,
    viewName: String = "defaultView",
    executeId: String = "",
    pluginId: String? = null,
    attributes: Map<String, String>? = null,
    location: String? = null,
    is2Step: Boolean = false,
    fulfillmentAttributes: Map<String, String>? = null,
    timeStampedViewName: String? = null,
    partnerAppConfigMode: PartnerAppConfigMode? = null,
    partnerCacheConfig: PartnerCacheConfig? = null,
    onLoad: () -> Unit = {},
    onShouldShowLoadingIndicator: () -> Unit = {},
    onShouldHideLoadingIndicator: () -> Unit = {},
    onUnload: (Rokt.UnloadReasons) -> Unit = {},
    onEventHandler: (Rokt.RoktEventType) -> Unit = {},
    onEvent: (RoktEvent) -> Unit = {},
) {
    // The initialisation check is remembered, so it runs once when this enters composition. If the
    // SDK initialises later, the screen stays empty until it leaves and re-enters composition.
    if (remember { Rokt.roktImplementation.isSdkInitialised() }) {
        // These wrappers are remembered without keys, so they capture the lambdas from the first
        // composition. Lambdas passed on later recompositions are not used.
        val callback = remember {
            object : Rokt.RoktCallback {
                override fun onLoad() {
                    onLoad()
                }

                override fun onUnload(reason: Rokt.UnloadReasons) {
                    onUnload(reason)
                }

                override fun onShouldShowLoadingIndicator() {
                    onShouldShowLoadingIndicator()
                }

                override fun onShouldHideLoadingIndicator() {
                    onShouldHideLoadingIndicator()
                }
            }
        }

        val listener = remember {
            object : RoktEventListener {
                override fun onEvent(event: RoktEvent) {
                    onEvent(event)
                }
            }
        }

        val eventCallback = remember {
            object : Rokt.RoktEventCallback {
                override fun onEvent(
                    eventType: Rokt.RoktEventType,
                    roktEventHandler: Rokt.RoktEventHandler,
                ) {
                    onEventHandler(eventType)
                }
            }
        }

        // Set to true by CloseParentEvent. After that the layout stays hidden for as long as this
        // composable remains in composition, even while the state is Success.
        var closeLayout by remember {
            mutableStateOf(value = false)
        }
        // The key is the string joined from both ids, so a null pluginId is joined as "null":
        // "abc" + null gives "abcnull". Changing either id rebuilds the component and registers
        // the callbacks again.
        val component = remember(key1 = executeId + pluginId) {
            // The stamped name is worked out once here. Both the event listener registration and
            // PartnerDataInfo use it, so they share the same name.
            val stampedViewName = timeStampedViewName ?: viewName.getTimeStampedViewName()
            // Only runs without a plugin id carry these callbacks; a run with a plugin id never
            // registers them with the repository.
            if (pluginId == null) {
                // The callback is handed over inside a WeakReference. The remember above keeps the
                // strong reference while this composable stays in composition, but eventCallback
                // is passed directly.
                Rokt
                    .roktImplementation
                    .appComponent
                    .get(ApplicationStateRepository::class.java)
                    .addExecuteStateBag(
                        executeId,
                        viewName,
                        attributes,
                        WeakReference(callback),
                        null,
                        eventCallback,
                    )
                Rokt
                    .roktImplementation
                    .appComponent
                    .get(ApplicationStateRepository::class.java)
                    .addEventListener(stampedViewName, listener)
            }
            val partnerDataInfo = PartnerDataInfo(
                executeId = executeId,
                viewName = viewName,
                attributes = attributes,
                timeStampedViewName = stampedViewName,
                partnerAppConfigMode = partnerAppConfigMode,
                partnerCacheConfig = partnerCacheConfig
            )
            // A null pluginId reaches the component as an empty string.
            RoktSdkComponent(
                parent = Rokt.roktImplementation.appComponent,
                pluginId = pluginId.orEmpty(),
                partnerDataInfo = partnerDataInfo,
            )
        }
        // The scoped store owner is keyed on pluginId + executeId, so a new key yields a fresh
        // RoktViewModel from the factory below.
        WithComposableScopedViewModelStoreOwner(
            key = pluginId + executeId
        ) {
            // If no store owner is provided here, nothing is rendered.
            LocalViewModelStoreOwner.current?.let { viewModelStoreOwner ->
                val factory = component.get(RoktViewModel.RoktViewModelFactory::class.java)
                val viewModel = viewModel<RoktViewModel>(
                    viewModelStoreOwner = viewModelStoreOwner,
                    factory = factory,
                )
                val launcher = launcherForCustomTabActivityResult()
                // Keyed on Unit, so open runs once each time this scope enters composition. When
                // sdkTriggered is false, the view model is not opened here.
                if (sdkTriggered) {
                    LaunchedEffect(key1 = Unit) {
                        viewModel.open(pluginId)
                    }
                }
                val context = LocalContext.current

                // Keyed on the flow instance, so collection restarts only if the view model
                // exposes a different effect flow.
                LaunchedEffect(viewModel.effect) {
                    viewModel.effect.collect { effect ->
                        when (effect) {
                            is CloseParentEvent -> {
                                closeLayout = true
                            }

                            is OpenUrlEvent -> {
                                // Any exception from opening the URL is caught and dropped, so
                                // effect collection keeps running.
                                runCatching {
                                    val args = UrlRouterParams(launchExternalBrowser = true)
                                    UrlRouter.openUrl(context, effect.url, launcher, args)
                                }
                            }

                            else -> Unit
                        }
                    }
                }

                @Suppress("CollectAsStateWithLifecycleDetector")
                val state by viewModel.viewState.collectAsStateWithLifecycle()

                // Both this and edgeToEdgeDisplay come from partnerAppConfigMode. Without it,
                // colorMode is null and edge-to-edge display falls back to true.
                val colorMode = partnerAppConfigMode?.colorMode
                // Font families are loaded once per composition of this scope, using the current
                // context.
                val fonts = remember {
                    Rokt
                        .roktImplementation
                        .appComponent
                        .get(FontFamilyStore::class.java)
                        .getAllFontFamilies(context)
                }

                // The delegated state is copied into a local value so the Success smart cast below
                // can be applied.
                val currentState = state
                // Loading, error or any other state draws nothing. A Success state is also hidden
                // once closeLayout has been set.
                if (currentState is BaseViewState.Success && !closeLayout) {
                    val model = currentState.model
                    RoktLayout(
                        experienceResponse = model.experienceResponse,
                        location = location.orEmpty(),
                        modifier = modifier,
                        onPlatformEvent = {
                            viewModel.handlePlcEvent(it)
                        },
                        onUxEvent = {
                            viewModel.handleOfferEvent(it)
                        },
                        roktUxConfig = RoktUxConfig.builder()
                            .colorMode(transformColorMode(colorMode))
                            .viewStateConfig(
                                ViewStateConfig(
                                    viewState = model.viewState,
                                    onViewStateChange = viewModel.widgetViewStateChangeListener(),
                                ),
                            ).composeFontMap(fonts).edgeToEdgeDisplay(partnerAppConfigMode?.edgeToEdgeDisplay ?: true)
                            .build(),
                    )
                }
            }
        }
    }
}
