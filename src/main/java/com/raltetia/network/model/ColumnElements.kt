/*
 * Carries a column's serializable list of ColumnStyle state styling blocks.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class ColumnElements(val own: List<BasicStateStylingBlock<ColumnStyle>>)
