package com.raltetia.roktux.component

import androidx.compose.runtime.Composable

/**
 * Keeps one lambda instance that is reused wherever an empty slot is needed.
 */
internal object BottomSheetComponentSingletons {
    // Empty content slot for the bottom sheet.
    val emptyContent: @Composable () -> Unit = {}
}
