package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Which indicators of a data image carousel show as active. Sent and read under the constant names.
 */
@Serializable
enum class CarouselActiveIndicatorMode { Active, Seen }
