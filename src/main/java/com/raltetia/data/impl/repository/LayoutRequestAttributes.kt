package com.raltetia.data.impl.repository

import com.raltetia.network.api.PrivacyControl

/**
 * Attributes that the SDK reads itself and does not send as partner attributes: the privacy
 * controls and the page init time (milliseconds since the epoch).
 */
private const val NO_FUNCTIONAL = "nofunctional"
private const val NO_TARGETING = "notargeting"
private const val DO_NOT_SHARE_OR_SELL = "donotshareorsell"
private const val GPC_ENABLED = "gpcenabled"
private const val PAGE_INIT = "pageinit"
private const val COLOR_MODE = "colormode"

/**
 * Color mode is not in this set, so a partner colormode attribute passes the filter.
 * addColorModeAttribute then replaces a key spelled exactly "colormode".
 */
private val SDK_ATTRIBUTES = setOf(NO_FUNCTIONAL, NO_TARGETING, DO_NOT_SHARE_OR_SELL, GPC_ENABLED, PAGE_INIT)

/**
 * The key matches ignoring case, and the first match in map order wins. Only exactly "true" or
 * "false" parse; "TRUE" or "yes" count as absent.
 */
private fun Map<String, String>.flag(key: String): Boolean? =
    entries.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value?.toBooleanStrictOrNull()

/**
 * The privacy controls among the attributes; null when none is given.
 */
internal fun getPrivacyControls(attributes: Map<String, String>): PrivacyControl? =
    PrivacyControl(
        attributes.flag(NO_FUNCTIONAL),
        attributes.flag(NO_TARGETING),
        attributes.flag(DO_NOT_SHARE_OR_SELL),
        attributes.flag(GPC_ENABLED),
    ).takeIf { it != PrivacyControl(null, null, null, null) }

/**
 * A value that is not a whole number gives null, for example "1.5e12".
 */
internal fun getPageInitTime(attributes: Map<String, String>): Long? =
    attributes.entries.firstOrNull { it.key.equals(PAGE_INIT, ignoreCase = true) }?.value?.toLongOrNull()

/**
 * The partner's own attributes, without those the SDK reads.
 */
internal fun getFilteredAttributes(attributes: Map<String, String>?): Map<String, String> =
    attributes.orEmpty().filterKeys { it.lowercase() !in SDK_ATTRIBUTES }

internal fun addColorModeAttribute(attributes: Map<String, String>, colorMode: String): Map<String, String> =
    attributes + (COLOR_MODE to colorMode)
