/*
 * Serializable wrapper listing image styling blocks; own has no default, so its key is required
 * when decoding.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DataImageElements(
    val own: List<BasicStateStylingBlock<DataImageStyles>>
)
