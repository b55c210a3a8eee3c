/*
 * A slot of a placement; a slot may have no offer.
 */
package com.raltetia.core.model.placement

data class Slot(
    val instanceGuid: String,
    val token: String,
    val offer: Offer?,
)
