/*
 * Reads and writes files by name in the app's files directory, and opens raw resources.
 */
package com.raltetia.core.utilities

import android.content.Context
import java.io.File
import java.io.InputStream

/**
 * Files in the app's private storage (fonts), and raw resources as streams.
 */
class AssetUtil(private val context: Context) {
    /**
     * Any failure, such as an I/O error, gives false; both streams are closed, and an existing
     * file is overwritten.
     */
    fun saveFilePrivate(name: String, inputStream: InputStream): Boolean = runCatching {
        inputStream.use { input -> File(context.filesDir, name).outputStream().use { input.copyTo(it) } }
        true
    }.getOrDefault(false)

    fun isFileExists(name: String): Boolean = File(context.filesDir, name).exists()

    fun deletePrivateFile(name: String): Boolean = File(context.filesDir, name).delete()

    fun Int.resToInputStream(): InputStream = context.resources.openRawResource(this)
}
