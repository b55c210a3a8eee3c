package com.raltetia.roktux.di.layout

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.text.font.FontFamily
import kotlinx.collections.immutable.ImmutableMap

/**
 * Reading this local outside a provider throws instead of returning a default, so every composable
 * that uses it must sit under a provider of LayoutComponent.
 */
val LocalLayoutComponent: ProvidableCompositionLocal<LayoutComponent> =
    compositionLocalOf { error("No LayoutComponent provided") }
/**
 * Same rule for the font map: no fallback family, reading without a provider fails.
 */
val LocalFontFamilyProvider: ProvidableCompositionLocal<ImmutableMap<String, FontFamily>> =
    compositionLocalOf { error("No font family map provided") }
