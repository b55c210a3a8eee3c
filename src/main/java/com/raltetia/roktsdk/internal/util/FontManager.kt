package com.raltetia.roktsdk.internal.util

import android.graphics.Typeface
import java.io.File
import java.lang.ref.WeakReference

/**
 * The partner's fonts by name, for the texts that name one (TextViewData.fontFamily).
 */
interface FontManager {
    fun getTypeface(fontName: String): Typeface?
}

/**
 * Typefaces the partner handed in win; else a font file the partner named for that font.
 */
class FontManagerImpl(
    private val assetUtil: com.raltetia.core.utilities.AssetUtil,
    private val fontFilePathMap: Map<String, String>?,
    private val fontTypefaces: Map<String, WeakReference<Typeface>>?,
) : FontManager {
    /**
     * A typeface handed in wins over a file. Once it is collected, the weak reference gives null
     * and the file is tried instead. A path that is not a file gives null.
     */
    override fun getTypeface(fontName: String): Typeface? =
        fontTypefaces?.get(fontName)?.get()
            ?: fontFilePathMap?.get(fontName)?.let { File(it) }?.takeIf { it.isFile }?.let { Typeface.createFromFile(it) }
}
