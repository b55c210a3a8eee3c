package com.raltetia.core.models

/**
 * Colour mode a partner asks for; SYSTEM follows the device.
 */
enum class ColorMode { LIGHT, DARK, SYSTEM }
