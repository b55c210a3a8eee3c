/*
 * Holds one boolean layout setting as an immutable data class with value-based equality.
 */
package com.raltetia.modelmapper.uimodel

data class LayoutSettings(
    val closeOnComplete: Boolean,
)
