/*
 * Serializable set of privacy choices; every flag is nullable, so each can be null as well as true
 * or false.
 */
package com.raltetia.network.api

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyControl(
    val noFunctional: Boolean?,
    val noTargeting: Boolean?,
    val doNotShareOrSell: Boolean?,
    val gpcEnabled: Boolean?
)
