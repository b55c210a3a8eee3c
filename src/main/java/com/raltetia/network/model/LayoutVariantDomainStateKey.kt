package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Offer state values that a layout variant's domain state predicate compares. Sent and read under the constant names.
 */
@Serializable
enum class LayoutVariantDomainStateKey { TotalOffers, CurrentOffer }
