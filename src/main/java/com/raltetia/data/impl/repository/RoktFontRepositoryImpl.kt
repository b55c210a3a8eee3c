/*
 * Fetches font files through the network data source. getRoktIcons checks the tag and pulls the
 * body through getCustomFont only when it changed, then returns the stream together with its new
 * tag.
 */
package com.raltetia.data.impl.repository

import com.raltetia.core.model.init.RoktIconsModel
import com.raltetia.core.model.init.UpdateStatusModel
import com.raltetia.data.api.RoktFontRepository
import com.raltetia.network.RoktNetworkDataSource
import okhttp3.ResponseBody

internal class RoktFontRepositoryImpl(
    private val datasource: RoktNetworkDataSource,
) : RoktFontRepository {
    /**
     * A HEAD request gives the icons font's ETag; only a different one downloads the font.
     */
    override suspend fun getRoktIcons(iconUrl: String, currentETag: String): RoktIconsModel {
        val head = datasource.getRoktIcons(iconUrl)
        // A response that is not successful throws IllegalStateException with the HTTP code, so an
        // error is never taken for NotModified.
        check(head.isSuccessful) { "Icons font check failed: ${head.code()}" }
        // Quotes are stripped, so a header value "abc" compares equal to a stored abc.
        val eTag = head.headers()[ETAG]?.trim('"')
        // A missing ETag counts as unchanged, so a server that sends no tag never triggers a
        // download.
        return if (eTag == null || eTag == currentETag) {
            RoktIconsModel(UpdateStatusModel.NotModified)
        } else {
            RoktIconsModel(UpdateStatusModel.Updated, getCustomFont(iconUrl).byteStream(), eTag)
        }
    }

    override suspend fun getCustomFont(url: String): ResponseBody = datasource.getCustomFont(url)

    companion object {
        private const val ETAG = "ETag"
    }
}
