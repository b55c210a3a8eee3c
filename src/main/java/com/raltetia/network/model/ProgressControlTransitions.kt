package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Data class representing transitions for ProgressControl style.
 *
 * @param own Own style transitions.
 */
@Serializable
data class ProgressControlTransitions(
    val own: ProgressControlStyle? = null,
)
