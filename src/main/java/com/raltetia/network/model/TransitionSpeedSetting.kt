package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Speed of a carousel transition. Sent and read under the constant names.
 */
@Serializable
enum class TransitionSpeedSetting { Slow, Medium, Fast }
