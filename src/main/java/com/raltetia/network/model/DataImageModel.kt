/*
 * Holds an image key plus optional styles whose conditional transitions are typed by Predicates.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Decoded input may omit styles, which then defaults to null, but imageKey must be present.
 */
@Serializable
data class DataImageModel<Predicates>(
    val styles: LayoutStyle<DataImageElements, ConditionalStyleTransition<DataImageTransitions, Predicates>>? = null,
    val imageKey: String
)
