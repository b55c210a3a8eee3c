/*
 * Keeps one layout's dependencies in a map keyed by class, and creates each one only when it is
 * first requested. The init block registers five providers. Later providers call get for earlier
 * ones, so the map must hold those keys before any value is read. The two composition locals pass
 * the component and a font map to composables, and they throw if read with no provider.
 */
package com.raltetia.roktux.di.layout

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.text.font.FontFamily
import coil.ImageLoader
import com.raltetia.roktux.RoktViewState
import com.raltetia.roktux.component.LayoutUiModelFactory
import com.raltetia.roktux.component.ModifierFactory
import com.raltetia.roktux.event.RoktPlatformEventsWrapper
import com.raltetia.roktux.event.RoktUxEvent
import com.raltetia.roktux.viewmodel.layout.LayoutExperience
import com.raltetia.roktux.viewmodel.layout.LayoutViewModel
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Reading this without a provided value fails through error(), which throws IllegalStateException.
 * LocalFontFamilyProvider below behaves the same way.
 */
val LocalLayoutComponent: ProvidableCompositionLocal<LayoutComponent> =
    compositionLocalOf { error("No LayoutComponent provided") }
val LocalFontFamilyProvider: ProvidableCompositionLocal<ImmutableMap<String, FontFamily>> =
    compositionLocalOf { error("No font family map provided") }

/**
 * The dependencies of one layout, each made on first use: the response read for display, the
 * view model factory, the component factories and the image loader.
 */
@Suppress("LongParameterList", "UnusedPrivateProperty")
class LayoutComponent(
    experienceResponse: String,
    private val location: String,
    private val startTimeStamp: Long,
    onUxEvent: (RoktUxEvent) -> Unit,
    onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit,
    onViewStateChange: (RoktViewState) -> Unit,
    imageLoader: ImageLoader,
    offerIndex: Int,
    customStates: Map<String, Int>,
    offerStates: Map<String, Map<String, Int>>,
    handleUrlByApp: Boolean,
    edgeToEdgeDisplay: Boolean,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Kotlin's default lazy is synchronized, so each factory block runs at most once. Registering
     * a second provider for the same class replaces the first.
     */
    private val providers = HashMap<Class<*>, Lazy<Any>>()

    init {
        provide { imageLoader }
        // The parse runs only when LayoutExperience is first requested, for example when the view
        // model factory calls the lambda below.
        provide { LayoutExperience.parse(experienceResponse, location, edgeToEdgeDisplay) }
        provide { ModifierFactory() }
        provide { LayoutUiModelFactory(get(ModifierFactory::class.java)) }
        provide {
            // The experience is passed as a lambda, so building this factory does not parse the
            // response.
            LayoutViewModel.RoktViewModelFactory(
                { get(LayoutExperience::class.java) }, onUxEvent, onPlatformEvent, onViewStateChange,
                offerIndex, customStates, offerStates, handleUrlByApp, mainDispatcher, ioDispatcher,
            )
        }
    }

    /**
     * The key is the static type that the block returns, so get must ask for exactly that class; a
     * supertype or subtype is not found.
     */
    private inline fun <reified T : Any> provide(noinline create: () -> T) {
        providers[T::class.java] = lazy(create)
    }

    /**
     * Reading value builds the instance on first access. An unregistered class throws
     * IllegalArgumentException that names it.
     */
    fun <T> get(type: Class<T>): T =
        type.cast(providers[type]?.value ?: throw IllegalArgumentException("LayoutComponent has no ${type.name}"))
}
