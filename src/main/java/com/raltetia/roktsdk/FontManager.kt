/*
 * Keeps the fonts named in an init response, and an icons font, as files in app-private storage.
 * Each saved font is tracked in preferences under a key derived from its item. processFonts skips
 * fonts the partner supplies itself, downloads the rest in parallel on ioDispatcher, and then
 * refreshes the icons font. Later runs use the stored keys to delete fonts no longer listed and to
 * skip ones still valid. A failure posts a FONT diagnostic and sets initState to FONT_FAILED. The
 * font family and post script name maps are still published to fontFamilyStore.
 */
package com.raltetia.roktsdk

import com.raltetia.common.api.FontFamilyStore
import com.raltetia.common.api.FontItem
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.init.FontItemModel
import com.raltetia.core.model.init.UpdateStatusModel
import com.raltetia.core.models.InitState
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.utilities.AssetUtil
import com.raltetia.core.utilities.PreferenceUtil
import com.raltetia.core.utilities.TimeProvider
import com.raltetia.core.utilities.transformFontStyle
import com.raltetia.core.utilities.transformFontWeight
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktFontRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class FontManager(
    private val ioDispatcher: CoroutineDispatcher,
    private val preferenceUtil: PreferenceUtil,
    private val assetUtil: AssetUtil,
    private val timeProvider: TimeProvider,
    private val roktSdkConfig: RoktSdkConfig,
    private val fontRepository: RoktFontRepository,
    private val fontFamilyStore: FontFamilyStore,
    private val diagnosticRepository: RoktDiagnosticRepository,
) {

    /**
     * Downloads the init response's fonts that the partner does not supply itself (by post script
     * name or font file), then sets up the icons font.
     */
    suspend fun processFonts(
        fontsResponse: List<FontItemModel>?,
        fontPostScriptNames: Set<String>,
        fontFilePathMap: Map<String, String>,
    ) {
        // A font is skipped when its post script name, or its font name when that is absent,
        // appears in the partner's set or as a key of the file path map. A null response becomes
        // an empty list, so every cached font is deleted as unused.
        downloadFonts(
            fontsResponse.orEmpty().filterNot { font ->
                font.fontPostScriptNameOrFontName().let { it in fontPostScriptNames || it in fontFilePathMap }
            },
        )
        setUpRoktIcons()
    }

    suspend fun downloadFonts(fonts: List<FontItemModel>): Map<String, String> = withContext(ioDispatcher) {
        // Deleting runs before any download, so stale files are removed even when the downloads
        // later fail.
        deleteUnusedFonts(fonts)

        // [Async] download fonts
        val downloadedFonts = mutableSetOf<String>()
        try {
            downloadedFonts.addAll(
                coroutineScope {
                    // Inside coroutineScope, the first failing download cancels the others and
                    // rethrows. addAll then never runs, so downloadedFonts stays empty. Fonts
                    // already saved keep their per-font entries but are missing from the key set,
                    // so the next run downloads them again.
                    fonts.filter { font -> isFontDownloadRequired(font) }
                        .map { font -> async { downloadFont(font) } }
                        .awaitAll()
                },
            )
        } catch (e: Throwable) {
            invalidateAndPostDiagnostic(e)
        }

        // cache the downloaded fonts
        if (roktSdkConfig.initState == InitState.INITIALZED && downloadedFonts.isNotEmpty()) {
            // The initState check skips caching after any failure here or earlier, because the
            // catch above sets FONT_FAILED.
            val downloadedFontKeys = fonts.filter { font ->
                font.fontPostScriptNameOrFontName() in downloadedFonts
            }.map { font -> getFontKey(font) }

            // The new keys are joined to the stored set rather than replacing it, so fonts skipped
            // as still valid stay tracked.
            preferenceUtil.saveStringSet(
                KEY_DOWNLOADED_FONTS,
                preferenceUtil.getStringSet(KEY_DOWNLOADED_FONTS) + downloadedFontKeys,
            )
        }
        // Items are grouped by font name. For example, a regular and a bold "Inter" item become
        // one family with two FontItem entries.
        fontFamilyStore.setFontFamilyToFonts(
            fonts.groupBy { item ->
                item.fontName
            }.mapValues { (_, items) ->
                items.map { item ->
                    FontItem(
                        postScriptName = item.fontPostScriptNameOrFontName(),
                        fontWeight = transformFontWeight(item.fontWeight),
                        fontStyle = transformFontStyle(item.fontStyle.value),
                    )
                }
            },
        )
        // Only items with a post script name are mapped. When several items share a font name,
        // associate keeps the last one.
        fontFamilyStore.setFontNameToFontPostScriptNameMap(
            fonts.filter { item ->
                item.fontPostScriptName != null
            }.associate { item ->
                item.fontName to requireNotNull(item.fontPostScriptName)
            },
        )
        return@withContext fontFamilyStore.fontNameToFontPostScriptNameMap
    }

    /**
     * Each of the three stages posts a diagnostic on failure. The first two stages also stop the
     * method, since the next stage needs what they produce.
     */
    suspend fun setUpRoktIcons() = withContext(ioDispatcher) {
        try {
            copyRoktIcons()
        } catch (e: Exception) {
            invalidateAndPostDiagnostic(e)
            return@withContext
        }

        // The repository gets the cached eTag, so it can report whether the server copy differs.
        val iconItemModel = try {
            updateRoktIcons()
        } catch (e: Exception) {
            invalidateAndPostDiagnostic(e)
            return@withContext
        }

        try {
            // The stream is saved and the new eTag stored only for Updated. Any other status keeps
            // the file already present. A failed save is thrown so that the catch posts a
            // diagnostic.
            if (iconItemModel.updatedStatus == UpdateStatusModel.Updated) {
                if (assetUtil.saveFilePrivate(ROKT_ICONS, requireNotNull(iconItemModel.fontInputStream))) {
                    preferenceUtil.saveString(ROKT_ICONS, requireNotNull(iconItemModel.eTag))
                } else {
                    throw IllegalArgumentException()
                }
            }
        } catch (e: Exception) {
            invalidateAndPostDiagnostic(e)
        }
    }

    private suspend fun updateRoktIcons() = fontRepository.getRoktIcons(
        // The setting raltetia.iconsUrl points it at another server (a local stand-in).
        iconUrl = System.getProperty("raltetia.iconsUrl") ?: ICON_URL,
        currentETag = getCachedETag(),
    )

    /**
     * Errors from the repository, or the IllegalArgumentException thrown when saving fails,
     * propagate to downloadFonts. There they cancel the sibling downloads.
     */
    internal suspend fun downloadFont(fontItem: FontItemModel): String {
        val response = fontRepository.getCustomFont(fontItem.fontUrl)
        if (assetUtil.saveFilePrivate(fontItem.fontPostScriptNameOrFontName(), response.byteStream())) {
            val fontKey = getFontKey(fontItem)
            preferenceUtil.saveLong(fontKey + KEY_FONT_TIMESTAMP_SUFFIX, timeProvider.currentTimeMillis)
            preferenceUtil.saveString(fontKey + KEY_FONT_NAME_SUFFIX, fontItem.fontPostScriptNameOrFontName())
            preferenceUtil.saveString(fontKey + KEY_FONT_STYLE_SUFFIX, fontItem.fontStyle.toString()) // save font style
        } else {
            throw IllegalArgumentException()
        }
        return fontItem.fontPostScriptNameOrFontName()
    }

    /**
     * Worked case: the key is in the stored set, the feature flag is on, and the timestamp is
     * eight days old, so the cache has expired and the result is true. With the flag off, only a
     * missing file causes a download.
     */
    internal fun isFontDownloadRequired(fontItem: FontItemModel): Boolean {
        val fontKey = getFontKey(fontItem)
        return if (preferenceUtil.getStringSet(KEY_DOWNLOADED_FONTS).contains(fontKey)) {
            val lastDownloadTimeStamp = preferenceUtil.getLong(fontKey + KEY_FONT_TIMESTAMP_SUFFIX)
            if (roktSdkConfig.isFeatureFlagEnabled("mobile-sdk-use-temporary-font-cache")) {
                isFontCacheExpired(lastDownloadTimeStamp) || !assetUtil.isFileExists(fontItem.fontPostScriptNameOrFontName())
            } else {
                !assetUtil.isFileExists(fontItem.fontPostScriptNameOrFontName())
            }
        } else {
            // should be downloading font for the first SDK launch or new fonts used in new layout
            true
        }
    }

    /**
     * Worked case: the stored keys are {A, B} and the listed fonts map to {B, C}. Key A is unused,
     * so the file named by A_name is deleted, A's three entries are removed, and {B} is saved.
     */
    private fun deleteUnusedFonts(fonts: List<FontItemModel>) {
        val cachedFontKeys = preferenceUtil.getStringSet(KEY_DOWNLOADED_FONTS)
        val unusedFontKeys = cachedFontKeys.toMutableSet().apply {
            removeAll { fontKey ->
                fonts.any { font -> getFontKey(font) == fontKey }
            }
        }
        unusedFontKeys.forEach { unusedFontKey ->
            val fontFileName = preferenceUtil.getString(unusedFontKey + KEY_FONT_NAME_SUFFIX)
            fontFileName?.let { assetUtil.deletePrivateFile(it) }
            preferenceUtil.removeKey(unusedFontKey + KEY_FONT_NAME_SUFFIX)
            preferenceUtil.removeKey(unusedFontKey + KEY_FONT_STYLE_SUFFIX)
            preferenceUtil.removeKey(unusedFontKey + KEY_FONT_TIMESTAMP_SUFFIX)
        }
        if (unusedFontKeys.isNotEmpty()) {
            preferenceUtil.saveStringSet(KEY_DOWNLOADED_FONTS, cachedFontKeys - unusedFontKeys)
        }
    }

    /**
     * Seven days is 604,800,000 ms. The comparison is strict, so a font exactly that old is not
     * yet expired.
     */
    private fun isFontCacheExpired(timeStamp: Long): Boolean {
        val expirationTime = TimeUnit.DAYS.toMillis(FONT_CACHE_TIME_DAYS)
        val now = timeProvider.currentTimeMillis

        return now - timeStamp > expirationTime
    }

    /**
     * The key depends on FontItemModel.hashCode. An item whose hash changes is treated as a new
     * font, and its old entry as unused.
     */
    private fun getFontKey(fontItem: FontItemModel): String {
        return fontItem.hashCode().toString()
    }

    private fun copyRoktIcons() {
        // The bundled icons font is copied only when the file or its stored eTag is missing.
        // Storing DEFAULT_ETAG lets the server check start from the bundled copy.
        if (!(assetUtil.isFileExists(ROKT_ICONS) && preferenceUtil.getString(ROKT_ICONS) != null)) {
            with(assetUtil) {
                saveFilePrivate(ROKT_ICONS, R.font.rokt_icons.resToInputStream())
            }
            preferenceUtil.saveString(ROKT_ICONS, DEFAULT_ETAG)
        }
    }

    private suspend fun invalidateAndPostDiagnostic(exception: Throwable) {
        // The full stack trace text becomes the diagnostic message.
        val errorDetails = exception.stackTraceToString()
        diagnosticRepository.postDiagnostics(
            type = DiagnosticErrorTypeModel.FONT,
            message = errorDetails,
        )
        roktSdkConfig.initState = InitState.FONT_FAILED
    }

    /**
     * Without a stored eTag, the request reports the bundled default.
     */
    private fun getCachedETag() = preferenceUtil.getString(ROKT_ICONS) ?: DEFAULT_ETAG

    companion object {
        /**
         * The per-font preference keys are built as a font key plus one of the suffixes below.
         */
        private const val KEY_DOWNLOADED_FONTS = "DownloadedFonts"
        private const val KEY_FONT_NAME_SUFFIX = "_name"
        private const val KEY_FONT_STYLE_SUFFIX = "_style"
        private const val KEY_FONT_TIMESTAMP_SUFFIX = "_timestamp"
        private const val FONT_CACHE_TIME_DAYS = 7L

        private const val ROKT_ICONS = "rokt-icons"
        private const val ICON_URL = "https://assets.sdk.example/icons/icons.otf"
        private const val DEFAULT_ETAG = "74e4c4b40e6ff6ad9a36e1a2881b561c"
    }
}
