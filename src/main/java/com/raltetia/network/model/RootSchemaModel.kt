/*
 * Serializable schema root with named float breakpoints, a required layout, and optional settings
 * and display that default to null.
 */
package com.raltetia.network.model

import java.util.HashMap

import kotlinx.serialization.Serializable

@Serializable
data class RootSchemaModel<Layout, Display, Settings>(
    val breakpoints: HashMap<String, Float>,
    val layout: Layout,
    val settings: Settings? = null,
    val display: Display? = null,
)
