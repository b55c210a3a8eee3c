package com.raltetia.network

import android.content.Context
import java.io.File

/**
 * Named text entries of the SDK's cache.
 */
interface CacheDataService {
    fun getCachedData(name: String): String?

    fun cacheData(name: String, data: String): Boolean

    fun clearCache()
}

/**
 * The cache as files in a folder of the app's cache directory.
 */
class FileCacheDataService(context: Context) : CacheDataService {
    private val folder = File(context.cacheDir, "rokt_cache")

    /**
     * A missing entry gives null, but a failed read throws to the caller.
     */
    override fun getCachedData(name: String): String? = File(folder, name).takeIf { it.exists() }?.readText()

    /**
     * Any failure, including making the folder, returns false instead of throwing.
     */
    override fun cacheData(name: String, data: String): Boolean = runCatching {
        folder.mkdirs()
        File(folder, name).writeText(data)
        true
    }.getOrDefault(false)

    override fun clearCache() {
        // listFiles is null when the folder is absent, so clearing then does nothing.
        folder.listFiles()?.forEach { it.delete() }
    }
}
