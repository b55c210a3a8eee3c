/*
 * Renders a layout described by an experience response string inside Compose. The public entry
 * builds a DI component view model keyed to a hash of the response. It then creates a layout view
 * model from that component, and the inner composable collects the layout state and effects. The
 * offer index and custom state live in saveable state and are written back on every successful
 * composition, so view models created later start from them. Layout effects drive the exit
 * animation and in-app or external url opening, while lifecycle milestones go back to the view
 * model as events. With no store owner, or a dismissed plugin, only a LayoutCompleted event is
 * sent.
 */
package com.raltetia.roktux

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.raltetia.core.composablescoped.WithComposableScopedViewModelStoreOwner
import com.raltetia.roktux.component.LayoutUiModelFactory
import com.raltetia.roktux.di.layout.LocalFontFamilyProvider
import com.raltetia.roktux.di.layout.LocalLayoutComponent
import com.raltetia.roktux.event.RoktPlatformEventsWrapper
import com.raltetia.roktux.event.RoktUxEvent
import com.raltetia.roktux.utils.AnimationState
import com.raltetia.roktux.utils.InternalActivityResultContract
import com.raltetia.roktux.utils.calculateBreakpoint
import com.raltetia.roktux.utils.findActivity
import com.raltetia.roktux.utils.getScreenHeightInPixels
import com.raltetia.roktux.utils.isSystemInDarkMode
import com.raltetia.roktux.utils.layoutExitAnimationModifier
import com.raltetia.roktux.utils.userInteractionDetector
import com.raltetia.roktux.viewmodel.base.BaseContract
import com.raltetia.roktux.viewmodel.component.DIComponentViewModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.LayoutViewModel

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

/**
 * Composable for displaying a Rokt layout using dependency injection.
 *
 * This composable uses a dependency injection framework to create and provide its dependencies.
 * It requires a [RoktUxConfig] object to configure the layout.
 *
 * @param experienceResponse The experience response to render.
 * @param location The location of the placement to be displayed.
 * @param roktUxConfig The configuration for the Rokt layout.
 * @param onUxEvent Callback for handling UX events.
 * @param onPlatformEvent Callback for handling platform events.
 */
@Composable
fun RoktLayout(
    experienceResponse: String,
    location: String,
    modifier: Modifier = Modifier,
    roktUxConfig: RoktUxConfig,
    startTimeStamp: Long = System.currentTimeMillis(),
    onUxEvent: (RoktUxEvent) -> Unit = {},
    onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit = {},
) {
    // Delegates to the full overload with Dispatchers.Main as the main dispatcher and
    // Dispatchers.IO as the io dispatcher, keeping the caller's other arguments.
    RoktLayout(
        experienceResponse,
        location,
        roktUxConfig,
        Dispatchers.Main,
        Dispatchers.IO,
        modifier,
        startTimeStamp,
        onUxEvent,
        onPlatformEvent,
    )
}

@Composable
@Suppress("LongParameterList")
fun RoktLayout(
    experienceResponse: String,
    location: String,
    roktUxConfig: RoktUxConfig,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    modifier: Modifier = Modifier,
    startTimeStamp: Long = System.currentTimeMillis(),
    onUxEvent: (RoktUxEvent) -> Unit = {},
    onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit = {},
) {
    // Keys both the saveable state below and the scoped store owner, so recomposing with the same
    // response string reaches the same saved values and view models.
    val instanceGuid = experienceResponse.hashCode().toString()
    val context = LocalContext.current

    // Resolved on each recomposition and handed to the factory, which only uses it when the view
    // model is first created.
    val imageLoader = roktUxConfig.imageHandlingStrategy.getImageLoader(context)

    //Offer navigation state
    var currentOffer by rememberSaveable(key = instanceGuid) {
        // Starts at the configured offerIndex when a view state is supplied, otherwise at 0; after
        // a restore, the saved value wins over both.
        roktUxConfig.viewStateConfig?.viewState?.let {
            mutableIntStateOf(it.offerIndex)
        } ?: mutableIntStateOf(0)
    }

    // Restores only the integer entries of a saved custom state map
    val customStateSaver: Saver<MutableState<Map<String, Int>>, Any> = mapSaver<MutableState<Map<String, Int>>>(
        save = { it.value },
        restore = { map ->
            val intMap: Map<String, Int> = map.mapNotNull { (key, value) ->
                (value as? Int)?.let { key to it }
            }.toMap()
            mutableStateOf(intMap)
        }
    )
    // Starts from the configured customStates or an empty map; on restore the saver keeps only Int
    // values, so a saved {"a": 1, "b": "x"} comes back as {"a": 1}.
    var customState by rememberSaveable(saver = customStateSaver, key = instanceGuid) {
        roktUxConfig.viewStateConfig?.viewState?.customStates?.let {
            mutableStateOf(it)
        } ?: mutableStateOf(emptyMap())
    }

    // Plain remember without a key: the value is read from the first config only and is not
    // restored after the host is recreated.
    val offerCustomStates by remember {
        roktUxConfig.viewStateConfig?.viewState?.offerCustomStates?.let {
            mutableStateOf(it)
        } ?: mutableStateOf(emptyMap())
    }

    // A null pluginDismissed counts as not dismissed; rendering needs both a store owner and a
    // plugin that was not dismissed.
    if (LocalViewModelStoreOwner.current != null &&
        roktUxConfig.viewStateConfig?.viewState?.pluginDismissed != true
    ) {
        // The LocalViewModelStoreOwner read inside this block is the one keyed by instanceGuid,
        // and the DI component view model is stored there.
        WithComposableScopedViewModelStoreOwner(instanceGuid) {
            // Rebuilt on every recomposition with the current offer and custom state, but
            // viewModel() only calls a factory when the store holds no instance yet, so these
            // values matter only at creation.
            val factory = DIComponentViewModel.DIComponentViewModelFactory(
                experienceResponse,
                location,
                startTimeStamp,
                onUxEvent,
                onPlatformEvent,
                { viewState -> roktUxConfig.viewStateConfig?.onViewStateChange?.invoke(viewState) },
                imageLoader,
                currentOffer,
                customState,
                offerCustomStates,
                roktUxConfig.handleUrlByApp,
                roktUxConfig.edgeToEdgeDisplay,
                mainDispatcher,
                ioDispatcher,
            )

            // Fails fast rather than creating the view model in an unrelated store.
            val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: throw IllegalStateException(
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            )
            // Passes the owner's default creation extras when it has a default factory, otherwise
            // empty extras.
            val viewModel: DIComponentViewModel = viewModel(
                modelClass = DIComponentViewModel::class,
                viewModelStoreOwner = viewModelStoreOwner,
                factory = factory,
                extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                    viewModelStoreOwner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            )

            // updateSavedState writes into the two saveable states above, so a recreated host
            // restores the offer and custom state last shown.
            DIComponentInjector(
                viewModel = viewModel,
                fontMap = roktUxConfig.composeFontMap?.toImmutableMap() ?: persistentMapOf(),
                modifier = modifier,
                colorMode = roktUxConfig.colorMode,
                updateSavedState = { index: Int, values: Map<String, Int> ->
                    currentOffer = index
                    customState = values
                },
            )
        }
    } else {
        // Sent once while this branch stays composed.
        LaunchedEffect(Unit) {
            // Falls back to an empty plugin id when no view state carries one.
            onUxEvent(
                RoktUxEvent.LayoutCompleted(
                    roktUxConfig.viewStateConfig?.viewState?.pluginId ?: ""
                )
            )
        }
    }
}

/**
 * Exposes the DI component through LocalLayoutComponent, then creates the LayoutViewModel from a
 * factory taken from that component and renders the inner RoktLayout.
 */
@Composable
private fun DIComponentInjector(
    viewModel: DIComponentViewModel,
    fontMap: ImmutableMap<String, FontFamily>,
    modifier: Modifier = Modifier,
    colorMode: ColorMode? = null,
    updateSavedState: (Int, Map<String, Int>) -> Unit,
) {
    CompositionLocalProvider(
        LocalLayoutComponent provides viewModel.component,
    ) {
        // Keyed by the component object, so a different component gets its own store and a fresh
        // LayoutViewModel.
        WithComposableScopedViewModelStoreOwner(viewModel.component) {
            // The layout view model factory is resolved from the component, not built here.
            val layoutViewModelFactory: LayoutViewModel.RoktViewModelFactory = viewModel.component.get(
                LayoutViewModel.RoktViewModelFactory::class.java
            )

            val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: throw IllegalStateException(
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            )
            val layoutViewModel: LayoutViewModel = viewModel(
                modelClass = LayoutViewModel::class,
                viewModelStoreOwner = viewModelStoreOwner,
                factory = layoutViewModelFactory,
                extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                    viewModelStoreOwner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            )

            RoktLayout(
                viewModel = layoutViewModel,
                fontMap = fontMap,
                modifier = modifier,
                colorMode = colorMode,
                updateSavedState = updateSavedState,
            )
        }
    }
}


/**
 * Collects the layout view state and effects, renders the model through the UI model factory, and
 * reports lifecycle milestones back to the view model as events.
 */
@Composable
internal fun RoktLayout(
    viewModel: LayoutViewModel,
    fontMap: ImmutableMap<String, FontFamily>,
    modifier: Modifier = Modifier,
    colorMode: ColorMode? = null,
    updateSavedState: (Int, Map<String, Int>) -> Unit,
) {
    val component = LocalLayoutComponent.current
    val context = LocalContext.current
    // Looked up once per composition instance, since the component comes from the enclosing
    // provider.
    val layoutUiModelFactory = remember { component.get(LayoutUiModelFactory::class.java) }
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    // Saveable, so a layout that already finished its exit animation stays hidden after
    // recreation.
    var animateLayoutExit by rememberSaveable { mutableStateOf(AnimationState.Idle) }
    var visible by rememberSaveable { mutableStateOf(true) }
    // Holds the Close effect's onComplete until the exit animation ends.
    var onLayoutExit: () -> Unit by remember { mutableStateOf({}) }
    // The contract's result is itself a callback, which runs when the launched activity returns.
    val customTabLauncher = rememberLauncherForActivityResult(
        contract = remember { InternalActivityResultContract() },
        onResult = { onClose -> onClose() },
    )

    // A pending external url effect, held until the host resumes or the launch fails.
    var currentUrlEffect by remember { mutableStateOf<LayoutContract.LayoutEffect.OpenUrlExternal?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Re-registers the observer whenever the lifecycle owner changes and removes it on dispose.
    DisposableEffect(lifecycleOwner) {
        // Completes a pending external url effect once the host returns to the foreground
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Cleared before onClose runs, so a second ON_RESUME cannot complete the same
                // effect twice.
                currentUrlEffect?.let { urlEffect ->
                    currentUrlEffect = null
                    urlEffect.onClose()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Collects effects as long as this composable stays composed; collection restarts if a new
    // effect flow instance is exposed.
    LaunchedEffect(viewModel.effect) {
        viewModel.effect.onEach { effect ->
            when (effect) {
                is LayoutContract.LayoutEffect.Close -> {
                    // The exit is two-step: store the completion, then start the animation, whose
                    // end callback below runs it.
                    onLayoutExit = effect.onComplete
                    animateLayoutExit = AnimationState.TriggerOut
                }
                is LayoutContract.LayoutEffect.OpenUrlInternal -> {
                    // The effect itself is the launch input; its completion comes back through the
                    // launcher result.
                    customTabLauncher.launch(effect)
                }
                is LayoutContract.LayoutEffect.OpenUrlExternal -> {
                    // The effect is stored before the browser starts, so the next ON_RESUME can
                    // complete it; with no app for the url it completes at once.
                    currentUrlEffect = effect
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(effect.url)))
                    } catch (e: ActivityNotFoundException) {
                        // No activity handles the url, so the pending effect is dropped and
                        // completed at once.
                        currentUrlEffect = null
                        effect.onClose()
                    }
                }
                else -> Unit
            }
        }.collect()
    }

    // A local copy lets the delegated state be smart cast to Success.
    val currentState = state
    // Once the exit animation sets visible to false, this whole branch leaves composition and
    // nothing is drawn.
    if (currentState is BaseContract.BaseViewState.Success && visible) {
        LaunchedEffect(Unit) {
            // Runs once each time this branch enters composition; leaving Success and returning
            // fires it again.
            viewModel.setEvent(LayoutContract.LayoutEvent.LayoutReady)
        }

        // Save last offer's instance state
        updateSavedState(
            currentState.value.offerUiState.currentOfferIndex,
            currentState.value.offerUiState.customState,
        )

        // Both flags reset if this branch leaves composition and returns.
        var isLayoutInteractive by remember { mutableStateOf(false) }
        var hasUserInteracted by remember { mutableStateOf(false) }

        // With `+`, a fontMap entry named "rokt-icons" replaces the bundled icon font, since
        // right-hand keys win.
        val iconFonts: Map<String, FontFamily> =
            persistentMapOf("rokt-icons" to FontFamily(Font(R.font.rokt_icons)))
        CompositionLocalProvider(
            LocalFontFamilyProvider provides (iconFonts + fontMap).toImmutableMap(),
        ) {
            layoutUiModelFactory.CreateComposable(
                currentState.value.model,
                Modifier
                    .userInteractionDetector(currentState.value.model) {
                        hasUserInteracted = true
                    }
                    .onGloballyPositioned {
                        // Fires after the first layout pass, which is taken as the point the
                        // layout becomes interactive.
                        isLayoutInteractive = true
                    }
                    .layoutExitAnimationModifier(
                        currentState.value.model,
                        animateLayoutExit,
                        LocalContext.current.findActivity().getScreenHeightInPixels(),
                        {
                            // Hides the layout first, then runs the Close effect's completion.
                            visible = false
                            onLayoutExit()
                        },
                    )
                    .then(modifier),
                false,
                currentState.value.offerUiState,
                isSystemInDarkMode(colorMode),
                LocalContext.current.findActivity().calculateBreakpoint(
                    currentState.value.offerUiState.breakpoints
                ),
                { event -> viewModel.setEvent(event) },
            )
        }

        // Each flag triggers its event only once while this branch stays composed.
        if (isLayoutInteractive) {
            LaunchedEffect(Unit) {
                viewModel.setEvent(LayoutContract.LayoutEvent.LayoutInteractive)
            }
        }
        if (hasUserInteracted) {
            LaunchedEffect(Unit) {
                viewModel.setEvent(LayoutContract.LayoutEvent.UserInteracted)
            }
        }
    }

    // Sent once per view model instance whatever the state, unlike the events above, which need
    // Success.
    LaunchedEffect(viewModel) {
        viewModel.setEvent(LayoutContract.LayoutEvent.LayoutInitialised)
    }
}
