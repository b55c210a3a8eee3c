package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Grouped distribution styles used for transitions.
 * */
@Serializable
data class GroupedDistributionTransitions(
    val own: GroupedDistributionStyles? = null,
)
