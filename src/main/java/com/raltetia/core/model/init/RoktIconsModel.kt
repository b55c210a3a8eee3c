package com.raltetia.core.model.init

import java.io.InputStream

/**
 * The icons font check: the new font and its ETag when it was updated.
 */
data class RoktIconsModel(
    val updatedStatus: UpdateStatusModel,
    val fontInputStream: InputStream? = null,
    val eTag: String? = null,
)
