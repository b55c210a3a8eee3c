package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Width fitting modes of DimensionWidthValue.Fit. Sent and read under the constant names.
 */
@Serializable
enum class DimensionWidthFitValue { WrapContent, FitWidth }
