package com.raltetia.roktux

import android.content.Context
import androidx.compose.ui.text.font.FontFamily
import coil.ImageLoader

/** Light, dark, or the system's choice. */
enum class ColorMode { LIGHT, DARK, SYSTEM }

/**
 * A layout's state kept by the host between its displays: the offer shown, the custom states
 * (per layout and per offer) and whether the layout was dismissed.
 */
data class RoktViewState(
    val pluginId: String,
    val offerIndex: Int = 0,
    val customStates: Map<String, Int> = emptyMap(),
    val offerCustomStates: Map<String, Map<String, Int>> = emptyMap(),
    val pluginDismissed: Boolean = false,
)

/** The state a layout starts from, and the callback that receives each change of it. */
class ViewStateConfig(
    val viewState: RoktViewState? = null,
    val onViewStateChange: ((RoktViewState) -> Unit)? = null,
)

/** Where the layout's images are loaded through. */
fun interface ImageHandlingStrategy {
    fun getImageLoader(context: Context): ImageLoader
}

/** Configuration of [RoktLayout]; made with [builder]. */
class RoktUxConfig private constructor(
    val imageHandlingStrategy: ImageHandlingStrategy,
    val viewStateConfig: ViewStateConfig?,
    val handleUrlByApp: Boolean,
    val edgeToEdgeDisplay: Boolean,
    val composeFontMap: Map<String, FontFamily>?,
    val colorMode: ColorMode?,
) {
    class Builder {
        /**
         * By default every config shares the one loader kept in the companion.
         */
        private var imageHandlingStrategy = ImageHandlingStrategy { defaultImageLoader(it) }
        private var viewStateConfig: ViewStateConfig? = null
        private var handleUrlByApp = false
        /**
         * Edge-to-edge is on by default; the other options are off or null.
         */
        private var edgeToEdgeDisplay = true
        private var composeFontMap: Map<String, FontFamily>? = null
        private var colorMode: ColorMode? = null

        fun imageHandlingStrategy(strategy: ImageHandlingStrategy) = apply { imageHandlingStrategy = strategy }
        fun viewStateConfig(config: ViewStateConfig?) = apply { viewStateConfig = config }
        fun handleUrlByApp(value: Boolean) = apply { handleUrlByApp = value }
        fun edgeToEdgeDisplay(value: Boolean) = apply { edgeToEdgeDisplay = value }
        fun composeFontMap(fonts: Map<String, FontFamily>?) = apply { composeFontMap = fonts }
        fun colorMode(mode: ColorMode?) = apply { colorMode = mode }
        /**
         * Each build takes the builder's current values, so the builder can be reused.
         */
        fun build() = RoktUxConfig(imageHandlingStrategy, viewStateConfig, handleUrlByApp, edgeToEdgeDisplay, composeFontMap, colorMode)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        /**
         * Built from the application context, so it holds no activity. Synchronized creation means
         * two threads never build two loaders.
         */
        private var imageLoader: ImageLoader? = null

        /** One loader for the whole app, as Coil advises. */
        @Synchronized
        private fun defaultImageLoader(context: Context) =
            imageLoader ?: ImageLoader(context.applicationContext).also { imageLoader = it }
    }
}
