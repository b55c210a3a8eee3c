/*
 * Identifies a layout variant by id and module name; its schema may be null.
 */
package com.raltetia.modelmapper.uimodel

data class LayoutVariantModel(
    val layoutVariantId: String,
    val moduleName: String,
    val layoutVariantSchema: LayoutSchemaUiModel?,
)
