package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Height fitting modes of DimensionHeightValue.Fit. Sent and read under the constant names.
 */
@Serializable
enum class DimensionHeightFitValue { WrapContent, FitHeight }
