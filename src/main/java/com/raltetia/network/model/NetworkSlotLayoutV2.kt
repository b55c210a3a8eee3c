/*
 * Serializable slot record holding an offer layout and a layout variant; both default to null, so
 * decoded input may omit either field.
 */
package com.raltetia.network.model

import com.raltetia.modelmapper.model.NetworkOfferLayout
import kotlinx.serialization.Serializable

@Serializable
data class NetworkSlotLayoutV2(
    val instanceGuid: String,
    val token: String,
    val offer: NetworkOfferLayout? = null,
    val layoutVariant: NetworkLayoutVariantV2? = null
)
