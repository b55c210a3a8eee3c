/*
 * Serializable wrapper holding one child; out makes it covariant in Child.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AccessibilityGroupedModel<out Child>(
    val child: Child
)
