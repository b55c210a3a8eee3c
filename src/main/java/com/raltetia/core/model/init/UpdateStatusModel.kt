package com.raltetia.core.model.init

/**
 * Whether the server's icons font differs from the one stored.
 */
enum class UpdateStatusModel { Updated, NotModified }
