/*
 * Holds three maps that callers replace whole through the setters, and turns two of them into
 * Compose FontFamily objects on demand.
 */
package com.raltetia.common.api

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import java.io.File
import java.lang.ref.WeakReference

/**
 * The fonts a layout can name: the downloaded font families and the typefaces the partner gave.
 */
class FontFamilyStore {
    /**
     * Maps a family name to font files, each looked up in filesDir by its postScriptName. A family
     * with no file on disk is left out, and a partner typeface with the same name replaces it,
     * since the right-hand map wins in +.
     */
    private var fontFamilyToFonts: Map<String, List<FontItem>> = emptyMap()
    /**
     * Weak references, so a typeface the partner dropped may be collected and is then skipped.
     */
    private var partnerTypefaceMap: Map<String, WeakReference<Typeface>> = emptyMap()

    var fontNameToFontPostScriptNameMap: Map<String, String> = emptyMap()
        private set

    fun setFontFamilyToFonts(fonts: Map<String, List<FontItem>>) {
        fontFamilyToFonts = fonts
    }

    fun setFontNameToFontPostScriptNameMap(map: Map<String, String>) {
        fontNameToFontPostScriptNameMap = map
    }

    fun setPartnerTypefaceMap(map: Map<String, WeakReference<Typeface>>) {
        partnerTypefaceMap = map
    }

    /**
     * Families of the downloaded files that are on disk, then the partner's typefaces.
     */
    fun getAllFontFamilies(context: Context): Map<String, FontFamily> =
        fontFamilyToFonts.mapNotNull { (name, items) ->
            items.mapNotNull { item ->
                File(context.filesDir, item.postScriptName).takeIf { it.exists() }
                    ?.let { Font(it, item.fontWeight, item.fontStyle) }
            }.takeIf { it.isNotEmpty() }?.let { name to FontFamily(it) }
        }.toMap() + partnerTypefaceMap.mapNotNull { (name, typeface) ->
            typeface.get()?.let { name to FontFamily(it) }
        }.toMap()
}
