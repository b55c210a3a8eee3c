/*
 * A font entry of the init response, downloaded from fontUrl.
 */
package com.raltetia.core.model.init

/**
 * A font of the init response.
 */
data class FontItemModel(
    val fontName: String,
    val fontUrl: String,
    val fontStyle: FontItemStyleModel,
    val fontWeight: String,
    val fontPostScriptName: String?,
) {
    /**
     * Name for the font: fontPostScriptName, or fontName when that is null.
     */
    fun fontPostScriptNameOrFontName(): String = fontPostScriptName ?: fontName
}
