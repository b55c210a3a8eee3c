package com.raltetia.data.api

import com.raltetia.core.model.init.RoktIconsModel
import okhttp3.ResponseBody

interface RoktFontRepository {
    /**
     * Checks the icons font against the stored ETag, and downloads it when it changed.
     */
    suspend fun getRoktIcons(iconUrl: String, currentETag: String): RoktIconsModel

    /**
     * The caller owns the returned body and must read and close it.
     */
    suspend fun getCustomFont(url: String): ResponseBody
}
