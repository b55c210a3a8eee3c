package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Where a link opens: inside the app, in an outside browser, or handed to the partner app. Sent and read under the constant names.
 */
@Serializable
enum class LinkOpenTarget { Internally, Externally, Passthrough }
