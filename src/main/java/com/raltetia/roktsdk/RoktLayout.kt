/*
 * Turns an optional RoktConfig into the core-layer display mode and cache settings, then passes
 * them to RoktScreen with a saved execution id. Every other argument and callback goes through
 * unchanged.
 */
package com.raltetia.roktsdk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier

import com.raltetia.core.models.ColorMode
import com.raltetia.core.models.PartnerAppConfigMode
import com.raltetia.roktsdk.ui.RoktScreen

import java.util.UUID

/**
 * Every callback defaults to a no-op lambda, so callers pass only the events they handle.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod", "LongParameterList")
@Composable
fun RoktLayout(
    sdkTriggered: Boolean,
    viewName: String,
    modifier: Modifier = Modifier,
    attributes: Map<String, String>? = null,
    location: String? = null,
    is2Step: Boolean = false,
    fulfillmentAttributes: Map<String, String>? = null,
    config: RoktConfig? = null,
    onLoad: () -> Unit = {},
    onShouldShowLoadingIndicator: () -> Unit = {},
    onShouldHideLoadingIndicator: () -> Unit = {},
    onUnload: (Rokt.UnloadReasons) -> Unit = {},
    onEventHandler: (Rokt.RoktEventType) -> Unit = {},
    onEvent: (RoktEvent) -> Unit = {},
) {
    // Id of this layout execution, kept across configuration changes
    val executeId by rememberSaveable { mutableStateOf(UUID.randomUUID().toString()) }

    // remember has no keys, so this mode is computed once; a later config with different values
    // does not change it.
    val mode = remember {
        // Mode is null when config is null or both fields are unset; a config with only
        // edgeToEdgeDisplay set still yields a mode, with colorMode SYSTEM.
        if (config?.colorMode == null && config?.edgeToEdgeDisplay == null) {
            null
        } else {
            // The else branch is reached only when config is non-null, so config!! cannot throw
            // here.
            PartnerAppConfigMode(
                colorMode = when (config!!.colorMode) {
                    // A null colorMode falls to else and maps to SYSTEM.
                    RoktConfig.ColorMode.LIGHT -> ColorMode.LIGHT
                    RoktConfig.ColorMode.DARK -> ColorMode.DARK
                    else -> ColorMode.SYSTEM
                },
                edgeToEdgeDisplay = config.edgeToEdgeDisplay
            )
        }
    }

    // Also remembered once; null when config or its cacheConfig is null.
    val partnerCacheConfig = remember {
        config?.cacheConfig?.toPartnerCacheConfig()
    }

    RoktScreen(
        executeId = executeId,
        modifier = modifier,
        sdkTriggered = sdkTriggered,
        viewName = viewName,
        attributes = attributes,
        location = location,
        is2Step = is2Step,
        fulfillmentAttributes = fulfillmentAttributes,
        partnerAppConfigMode = mode,
        partnerCacheConfig = partnerCacheConfig,
        onLoad = onLoad,
        onShouldShowLoadingIndicator = onShouldShowLoadingIndicator,
        onShouldHideLoadingIndicator = onShouldHideLoadingIndicator,
        onUnload = onUnload,
        onEventHandler = onEventHandler,
        onEvent = onEvent
    )
}
