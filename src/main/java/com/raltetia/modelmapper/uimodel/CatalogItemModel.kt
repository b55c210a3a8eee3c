/*
 * A catalog item: its HMap properties plus the wrapper for its image.
 */
package com.raltetia.modelmapper.uimodel

import com.raltetia.modelmapper.hmap.HMap

public data class CatalogItemModel(
    val properties: HMap,
    val imageWrapper: CatalogImageWrapperModel,
)
