/*
 * Serializable wrapper holding a list of styling blocks, each typed to StaticImageStyles.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaticImageElements(
    val own: List<BasicStateStylingBlock<StaticImageStyles>>
)
