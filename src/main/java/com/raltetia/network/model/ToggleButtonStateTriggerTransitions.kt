/*
 * Wraps one optional trigger style under own, which is null when the JSON omits it.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class ToggleButtonStateTriggerTransitions(
    val own: ToggleButtonStateTriggerStyle? = null,
)
